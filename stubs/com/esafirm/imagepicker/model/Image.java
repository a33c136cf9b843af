/*
 * Stand-in for the image picker library's picked image (see ImagePicker): the file path of one
 * image that the platform's photo picker returned.
 */
package com.esafirm.imagepicker.model;

public class Image {
    private final String path;

    /**
     * Only a path is kept, unlike the library's Image, which also carries an id and a name.
     */
    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
