/*
 * A FileFilter for calls such as File.listFiles. It checks only how the name ends, never the
 * file's contents, so a text file named x.png passes and a picture named x.heic does not.
 */
package com.telrania.storymaker.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name ends in an image extension, in any letter case. accept() judges the
 * file it is handed; the one given to the constructor is not kept.
 */
public class ImageFileFilter implements FileFilter {
    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    public ImageFileFilter(File file) {
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        // The first matching ending returns true. For example, "Photo.JPG" becomes "photo.jpg" and
        // matches ".jpg", while "notes.txt" matches none and gives false.
        for (String extension : EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
