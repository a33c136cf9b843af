/*
 * Gson fills these fields by matching JSON keys to the field names, so a field whose name matches
 * no key stays null, or 0 for textRepeat.
 */
package com.telrania.storymaker.model;

import java.util.List;

/**
 * One animation of a theme. The adapters read the image from sub-frame 0 and the text color and
 * file name from sub-frame 1.
 */
public class Template {
    private String thumbnail;
    private String asset;
    private int textRepeat;
    /**
     * May be null when the key is absent, and it needs at least two entries for the adapters'
     * reads.
     */
    private List<SubFrame> subFrames;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAsset() {
        return asset;
    }

    public int getTextRepeat() {
        return textRepeat;
    }

    public List<SubFrame> getSubFrames() {
        return subFrames;
    }
}
