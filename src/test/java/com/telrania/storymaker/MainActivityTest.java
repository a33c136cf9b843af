/*
 * Starts MainActivity for each test, taps rows of its lists and checks the Intent that the
 * shadowed activity records as started. The expected values are those parsed from
 * assets/theme.json: the editor extras of the second and third templates, and the store id of the
 * second more-apps entry.
 */
package com.telrania.storymaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.storymaker.activity.SelectEditImagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * setup runs create, start, resume and visible, so the lists are laid out before any row is
     * looked up.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * getIntExtra falls back to -1, so a missing TEXTREPEAT fails against any real count.
     */
    private static void assertEditorWith(Intent intent, String image, int repeat, String color, String font) {
        assertEquals(SelectEditImagesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(image, intent.getStringExtra("THEMEMAGEPATH"));
        assertEquals(repeat, intent.getIntExtra("TEXTREPEAT", -1));
        assertEquals(color, intent.getStringExtra("TEXTCOLOR"));
        assertEquals(font, intent.getStringExtra("TEXTSTYLEPATH"));
    }

    @Test
    public void themeListShowsBundledThenRemoteThemesAndOpensTheEditor() throws Exception {
        MainActivity activity = start();
        RecyclerView themes = activity.findViewById(R.id.rv_themes);
        // 13 rows appear without a network and three more follow when one is reported; the next
        // test sees only 13 with none.
        assertEquals(13 + 3, themes.getAdapter().getItemCount());

        tap(themes, 0);
        Intent bundled = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectEditImagesActivity.class.getName(), bundled.getComponent().getClassName());
        // Row 0 goes through onLocalThemeClick, so no template extras are set.
        assertFalse(bundled.hasExtra("THEMEMAGEPATH"));

        // Rows 0 to 12 are the first 13, so row 14 is index 1 of the three after them, which is
        // the second template, a2.
        tap(themes, 14);
        // From this list the repeat sent is 7.
        assertEditorWith(shadowOf(activity).getNextStartedActivity(), "a2_frame.png", 7, "#FFEB3B", "a2_font.ttf");
        ImageView remote = (ImageView) row(themes, 14);
        // The thumbnail arrives from Picasso's threads, so the test waits until it is a bitmap.
        await("remote thumbnail", () -> remote.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void themeListCountsOnlyBundledThemesWithoutNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check false before the activity is built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView themes = start().findViewById(R.id.rv_themes);
        assertEquals(13, themes.getAdapter().getItemCount());
    }

    @Test
    public void themeTabOpensTheEditorWithRepeatOne() {
        MainActivity activity = start();
        RecyclerView tab = activity.findViewById(R.id.rv_theme_tab);
        assertEquals(3, tab.getAdapter().getItemCount());
        // Tab row 1 is also the second template, but the repeat sent from here is 1, not the 7
        // sent from the theme list.
        tap(tab, 1);
        assertEditorWith(shadowOf(activity).getNextStartedActivity(), "a2_frame.png", 1, "#FFEB3B", "a2_font.ttf");
    }

    @Test
    public void trendyTemplateOpensTheEditorWithRepeatOne() {
        MainActivity activity = start();
        // Trendy row 2 is the third template, a3, again with a repeat of 1.
        tap(activity.findViewById(R.id.rv_trendy), 2);
        assertEditorWith(shadowOf(activity).getNextStartedActivity(), "a3_frame.png", 1, "#E91E63", "a3_font.ttf");
    }

    @Test
    public void moreAppsEntryOpensItsStorePage() {
        MainActivity activity = start();
        RecyclerView moreApps = activity.findViewById(R.id.rv_more_apps);
        // row scrolls the entry into view first, so its holder exists before its label is read.
        TextView name = row(moreApps, 1).findViewById(R.id.tv_exit);
        assertEquals("Collage", name.getText().toString());
        tap(moreApps, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.telrania.collage", store.getDataString());
        // The tap started exactly one activity.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
