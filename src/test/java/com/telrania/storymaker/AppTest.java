/*
 * Base for the Robolectric tests. JUnit runs the @Before and @After methods around each test, so
 * every test starts with fresh image-loader state. The helpers drive the shadowed main looper by
 * hand: row and tap scroll to a RecyclerView row and run the posted work, and await polls a
 * condition.
 */
package com.telrania.storymaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the app's process gives every screen: Picasso's provider started, as Android does at
 * process start, and the image loaders' singletons cleared after each test.
 */
public abstract class AppTest {
    @Before
    public void startPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void resetImageLoaders() {
        // Clearing the static singleton makes the next Picasso.get() build a new instance for the
        // next test's application.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Glide.tearDown();
    }

    /** Picasso and Glide decode on their own threads and post back after a delay. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // There are up to 200 rounds of 50 ms of looper time plus 25 ms of real sleep each, which
        // is about 10 s of looper time and 5 s of wall time before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** Scrolls the row into view, as a user would, and gives its view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Running the posted layout pass is what makes the holder exist; without it
        // findViewHolderForAdapterPosition gives null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
        // Runs whatever the click posted, such as a started activity or a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
