/*
 * Stand-in for the image picker library com.esafirm.imagepicker, which no registry here serves.
 * It keeps the calls that the editor makes and hands the picking on to the platform's photo picker
 * (MediaStore.ACTION_PICK_IMAGES); the library's own screens are not rebuilt, so the setters for
 * their look take their values and do nothing with them.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    private static final int REQUEST_CODE = 553;
    private static ContentResolver contentResolver;
    private final Activity activity;
    private boolean multi;
    private int limit;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        contentResolver = activity.getApplicationContext().getContentResolver();
        return new ImagePicker(activity);
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        return this;
    }

    public ImagePicker toolbarArrowColor(int color) {
        return this;
    }

    public ImagePicker theme(int theme) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        return this;
    }

    public ImagePicker enableLog(boolean enableLog) {
        return this;
    }

    public ImagePicker multi() {
        multi = true;
        return this;
    }

    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    public void start() {
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        // The platform picker takes a maximum only above 1; without one it returns a single image.
        if (multi && limit > 1) {
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, limit);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null;
    }

    /**
     * The picked images, in the order the picker returned them: several come as ClipData, a single
     * one as the data URI.
     */
    public static List<Image> getImages(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            images.add(new Image(pathOf(uri)));
        }
        return images;
    }

    private static String pathOf(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A URI with no matching row gives an Image with a null path here, unlike the library,
            // which builds each image from a row of its own MediaStore query that carries a path.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
