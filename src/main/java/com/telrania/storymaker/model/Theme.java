/*
 * Root object Gson builds from the theme key. Field names must match the JSON keys, or the fields
 * stay null.
 */
package com.telrania.storymaker.model;

import java.util.List;

/**
 * The theme data: imageUrl is put in front of each animation's thumbnail and asset name.
 */
public class Theme {
    private String imageUrl;
    private List<Template> animations;

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Template> getAnimations() {
        return animations;
    }
}
