/*
 * Gson fills these private fields by matching JSON keys to the field names. There are getters
 * only, so the values stay fixed after parsing.
 */
package com.telrania.storymaker.model;

/**
 * One entry of the more-apps list.
 */
public class AppSettings {
    private String appId;
    private String appName;
    private String appiconImage;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppiconImage() {
        return appiconImage;
    }
}
