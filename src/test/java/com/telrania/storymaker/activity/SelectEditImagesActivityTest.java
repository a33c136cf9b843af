/*
 * Drives SelectEditImagesActivity through Robolectric. Photos come in by answering the platform
 * picker with ClipData for PNG files written to the cache directory, stickers by tapping rows of
 * the sticker panel, and gestures by sending MotionEvents straight to the views. Typefaces are
 * compared by the width they give a fixed string, and images by their top-left pixel. NATIVE
 * graphics mode gives real bitmaps, so frames the editor renders can be decoded back from storage.
 */
package com.telrania.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrania.storymaker.AppTest;
import com.telrania.storymaker.DemoActivity;
import com.telrania.storymaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectEditImagesActivityTest extends AppTest {
    /**
     * png writes its files here, and the picker answers point at them by file: URIs.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    private static SelectEditImagesActivity open(Intent intent) {
        // setup brings the editor to resumed, so its views and click listeners are ready.
        return Robolectric.buildActivity(SelectEditImagesActivity.class, intent).setup().get();
    }

    /** The extras a theme opens the editor with. */
    private static Intent themeIntent(int repeat, String font) {
        // No TEXTCOLOR extra is set, and the first test expects black text with this intent.
        return new Intent(RuntimeEnvironment.getApplication(), SelectEditImagesActivity.class)
                .putExtra("THEMEMAGEPATH", "frame.png").putExtra("TEXTREPEAT", repeat)
                .putExtra("TEXTSTYLEPATH", font);
    }

    private static SelectEditImagesActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), SelectEditImagesActivity.class));
    }

    /** A PNG of size x size noisy pixels around color: 64 of them make a file of several KB. */
    private File png(String name, int size, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // The XOR changes only the low five bits of red, green and blue, so each pixel
                // stays close to color with alpha unchanged, yet varies enough that the PNG does
                // not shrink to almost nothing.
                bitmap.setPixel(x, y, color ^ (int) ((x * 7919 + y * 104729) * 2654435761L & 0x1F1F1F));
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The PNG is lossless, so decode gives back exactly the pixels written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the first-pick view, or the add-more button once photos are held, and answers the
     * platform picker with these files. */
    private static Intent pick(SelectEditImagesActivity activity, File... files) {
        // The first pick goes through movie_add and later ones through the add-more button, so
        // tests call pick the same way either time. The activity's photos list is read directly.
        activity.findViewById(activity.photos.isEmpty() ? R.id.movie_add : R.id.btn_add_more).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The first file starts the ClipData and the rest are added as items, which is how a
        // multi-select answer is shaped, so files must hold at least one file.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers the answer as if the picker had returned, which runs the editor's result
        // handling.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // Returned so a test can check the action and the requested maximum.
        return request;
    }

    private static void placeSticker(SelectEditImagesActivity activity, int position) {
        activity.findViewById(R.id.iv_openStickerLayout).performClick();
        // The panel is opened first so that its list is laid out and the row can be tapped.
        tap(activity.findViewById(R.id.rv_stickers), position);
    }

    private static Bitmap decode(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // Gives null when the file is not a decodable image, which assertRendered checks for.
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The editor with one photo and the first sticker on it. */
    private SelectEditImagesActivity editorWithSticker() throws Exception {
        SelectEditImagesActivity activity = open();
        pick(activity, png("photo.png", 64, Color.RED));
        placeSticker(activity, 0);
        return activity;
    }

    /** A frame the editor rendered: a decodable image under external storage StoryMaker/.server. */
    private static void assertRendered(File file) throws Exception {
        // The file must sit directly in this folder, not deeper below it.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "StoryMaker/.server"), file.getParentFile());
        assertNotNull(decode(file));
    }

    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        // A fixed size and string are used, so equal widths show the same typeface is in use
        // without comparing Typeface objects.
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText("Story Maker iiWW 123");
    }

    private static int topLeftPixel(ImageView view) {
        // Throws unless the drawable is a BitmapDrawable, so callers wait for the loaded image
        // first.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void opensWithTheThemeFontOnTheStickerText() throws Exception {
        File font = new File(dir, "theme_font.ttf");
        // A bundled font is copied to a plain file because the editor gets its font as a path.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("th01.ttf")) {
            Files.copy(in, font.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SelectEditImagesActivity activity = open(themeIntent(1, font.getPath()));

        EditText text = activity.findViewById(R.id.et_sticker);
        // The width must match the copied font and differ from the default, which shows the path
        // was really loaded.
        assertEquals(width(Typeface.createFromFile(font)), width(text.getTypeface()), 0.01f);
        assertNotEquals(width(Typeface.DEFAULT), width(text.getTypeface()), 0.01f);
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        // With no photos, the first-pick view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.movie_add).getVisibility());
    }

    @Test
    public void pickedPhotosKeepOnlyRealImagesAndShowTheFirst() throws Exception {
        SelectEditImagesActivity activity = open();
        File first = png("first.png", 64, Color.RED);
        File second = png("second.jpg", 64, Color.BLUE);
        // Four files are picked: tiny.png is 2 by 2 pixels, notes.txt holds PNG data under a
        // non-image name, and second.jpg is PNG data with a jpg name. Only first and second
        // remain, in pick order.
        Intent request = pick(activity, first, png("tiny.png", 2, Color.GREEN), png("notes.txt", 64, Color.GRAY), second);

        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.getAction());
        // At most 9 may be picked while none are held; with two held, the next request asks for 9
        // − 2 = 7.
        assertEquals(9, request.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), activity.photos);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.movie_add).getVisibility());
        ImageView shown = activity.findViewById(R.id.image_view);
        await("first photo", () -> shown.getDrawable() instanceof BitmapDrawable);
        // The large view shows the first kept photo.
        assertEquals(decode(first).getPixel(0, 0), topLeftPixel(shown));

        activity.findViewById(R.id.btn_add_more).performClick();
        assertEquals(7, shadowOf(activity).getNextStartedActivity().getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
    }

    @Test
    public void stickerPanelNeedsPhotosThenOpensAndCloses() throws Exception {
        SelectEditImagesActivity activity = open();
        View panel = activity.findViewById(R.id.rl_stickers);
        activity.findViewById(R.id.iv_openStickerLayout).performClick();
        // Without photos the panel stays closed and a toast says why.
        assertEquals("Add photos first", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());

        pick(activity, png("photo.png", 64, Color.RED));
        activity.findViewById(R.id.iv_openStickerLayout).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The add-more button is hidden while the panel is open and comes back when it closes.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_add_more).getVisibility());
        activity.findViewById(R.id.iv_closeStickerLayout).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_add_more).getVisibility());
    }

    @Test
    public void pickedStickerShowsWithItsTextAndButtons() throws Exception {
        SelectEditImagesActivity activity = open();
        pick(activity, png("photo.png", 64, Color.RED));
        // Sticker row 3 is the dbox04 drawable, checked by its top-left pixel.
        placeSticker(activity, 3);

        ImageView sticker = activity.findViewById(R.id.iv_sticker);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        Bitmap dbox04 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.dbox04);
        assertEquals(dbox04.getPixel(0, 0), topLeftPixel(sticker));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_et_sticker).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_btn_Edit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_sticker).getVisibility());
        // Choosing a sticker also closes the panel.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_stickers).getVisibility());
    }

    @Test
    public void editDialogRefusesEmptyTextAndSetsTextColorAndStyle() throws Exception {
        SelectEditImagesActivity activity = editorWithSticker();
        EditText stickerText = activity.findViewById(R.id.et_sticker);

        activity.findViewById(R.id.btn_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.editText);
        // With empty text there is a toast and the dialog stays open.
        dialog.findViewById(R.id.btn_addText).performClick();
        assertEquals("Please add text", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        input.setText("Hello");
        dialog.findViewById(R.id.btn_addText).performClick();
        assertEquals("Hello", stickerText.getText().toString());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btn_edit).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Reopening the dialog fills it with the sticker's current text.
        assertEquals("Hello", ((EditText) dialog.findViewById(R.id.editText)).getText().toString());
        // Color row 1 gives the second entry of the rainbow array.
        row(dialog.findViewById(R.id.rv_textColor), 1).findViewById(R.id.cv_color).performClick();
        assertEquals(activity.getResources().getIntArray(R.array.rainbow)[1], stickerText.getCurrentTextColor());
        // Style row 2 gives the typeface of th03.ttf from the assets.
        tap(dialog.findViewById(R.id.rv_textStyle), 2);
        assertEquals(width(Typeface.createFromAsset(activity.getAssets(), "th03.ttf")), width(stickerText.getTypeface()), 0.01f);
    }

    @Test
    public void stickerAndTextMoveAndScaleEachOnTheirOwn() throws Exception {
        SelectEditImagesActivity activity = editorWithSticker();
        View sticker = activity.findViewById(R.id.iv_sticker);
        View text = activity.findViewById(R.id.et_sticker);

        long t = SystemClock.uptimeMillis();
        // Down at 10,10 and a move to 40,30 shift the sticker by 30 and 20, because raw and view
        // coordinates are the same for these events.
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 30, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 30, 0));
        assertEquals(30, sticker.getTranslationX(), 0.01f);
        assertEquals(20, sticker.getTranslationY(), 0.01f);

        // The text starts its own gesture at 0,0. The second finger lands 100 away and moves to
        // 200, so the scale goes from 1 to 1 × 200 / 100 = 2.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The action carries pointer index 1 in its upper bits, which marks the second finger as
        // the one going down.
        text.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        text.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 200));
        assertEquals(2, text.getScaleX(), 0.01f);
        assertEquals(2, text.getScaleY(), 0.01f);
        // A two-finger move only scales, so the text does not shift, and the sticker's scale stays
        // 1 because each view keeps its own listener state.
        assertEquals(0, text.getTranslationX(), 0.01f);
        assertEquals(1, sticker.getScaleX(), 0.01f);
    }

    /** Two fingers on a horizontal line, the first at 0 and the second at spread. */
    private static MotionEvent twoFingers(long t, int action, float spread) {
        // Pointer ids 0 and 1 with y of 0 for both.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i * spread;
        }
        // The remaining arguments are meta state 0, button state 0, precision 1 by 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void deleteClearsTheStickerAndHidesItsButtons() throws Exception {
        SelectEditImagesActivity activity = editorWithSticker();

        // Delete empties both the image and the text and hides all three of the sticker's
        // controls.
        activity.findViewById(R.id.ll_delete_sticker).performClick();
        assertNull(((ImageView) activity.findViewById(R.id.iv_sticker)).getDrawable());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_sticker)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete_sticker).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_et_sticker).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_btn_Edit).getVisibility());
    }

    @Test
    public void switchingPhotoAsksToSaveTheEditedOne() throws Exception {
        SelectEditImagesActivity activity = open();
        File first = png("first.png", 64, Color.RED);
        File second = png("second.png", 64, Color.BLUE);
        pick(activity, first, second);
        RecyclerView strip = activity.findViewById(R.id.recyclerView);

        placeSticker(activity, 0);
        // A sticker is on the shown photo, so tapping another photo asks first.
        tap(strip, 1);
        // Cancel renders nothing, so both paths stay as they were picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), activity.photos);

        // The second photo is shown now; its sticker is saved when the first is tapped.
        placeSticker(activity, 0);
        tap(strip, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK renders the photo being left, the second one, and replaces its path with the rendered
        // file; the first keeps its path.
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(first.getPath(), activity.photos.get(0));
        assertRendered(new File(activity.photos.get(1)));
    }

    @Test
    public void nextRendersTheShownPhotoAndHandsAllToDemo() throws Exception {
        SelectEditImagesActivity activity = open(themeIntent(7, "/fonts/theme.ttf"));
        activity.findViewById(R.id.btn_next).performClick();
        // With no photos, Next only shows a toast and starts nothing.
        assertEquals("Add photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        File second = png("second.png", 64, Color.BLUE);
        File third = png("third.png", 64, Color.GREEN);
        pick(activity, png("first.png", 64, Color.RED), second);
        // Row 1 makes the second photo current before more are added.
        tap(activity.findViewById(R.id.recyclerView), 1);
        // Adding photos shows the first one again: that is the one rendered.
        pick(activity, third);
        // A file where the folder goes: the frame can't be saved, so the editor says so and stays.
        File folder = new File(Environment.getExternalStorageDirectory(), "StoryMaker");
        // createNewFile makes a plain file named StoryMaker, so the folder for rendered frames
        // can't be created.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Can't save the image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed save leaves the photos after the first as they were.
        assertEquals(Arrays.asList(second.getPath(), third.getPath()), activity.photos.subList(1, 3));
        assertTrue(folder.delete());
        activity.findViewById(R.id.btn_next).performClick();

        Intent demo = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), demo.getComponent().getClassName());
        ArrayList<String> photos = demo.getStringArrayListExtra("PHOTOS");
        // Only the shown photo, index 0, is swapped for its rendered frame; the others are handed
        // on as picked.
        assertEquals(Arrays.asList(second.getPath(), third.getPath()), photos.subList(1, 3));
        File rendered = new File(photos.get(0));
        assertRendered(rendered);
        assertEquals("frame.png", demo.getStringExtra("THEMEMAGEPATH"));
        // The repeat arrives as 3, not the 7 the editor was opened with.
        assertEquals(3, demo.getIntExtra("TEXTREPEAT", 0));
        assertEquals("/fonts/theme.ttf", demo.getStringExtra("TEXTSTYLEPATH"));
        // Handing the photos to the demo ends the editor.
        assertTrue(activity.isFinishing());

        // The demo is built from the same intent, so it gets the three paths and shows the
        // rendered first one large.
        DemoActivity shown = Robolectric.buildActivity(DemoActivity.class, demo).setup().get();
        assertEquals(3, ((RecyclerView) shown.findViewById(R.id.rv_demo)).getAdapter().getItemCount());
        ImageView large = shown.findViewById(R.id.iv_demo);
        await("first photo", () -> large.getDrawable() instanceof BitmapDrawable);
        assertEquals(decode(rendered).getPixel(0, 0), topLeftPixel(large));
    }

    @Test
    public void backClosesThePanelElseAsksBeforeLeaving() throws Exception {
        SelectEditImagesActivity activity = open();
        pick(activity, png("photo.png", 64, Color.RED));
        activity.findViewById(R.id.iv_openStickerLayout).performClick();
        // Back with the panel open only closes the panel and shows no dialog.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_stickers).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.back_cancel)).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // back_ok in a fresh dialog finishes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
