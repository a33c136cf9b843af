/*
 * Gson-filled frame values: an image name, a text color string and a file name, read only through
 * getters.
 */
package com.telrania.storymaker.model;

public class SubFrame {
    private String image;
    private String textColor;
    private String fileName;

    public String getImage() {
        return image;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getFileName() {
        return fileName;
    }
}
