/*
 * Callback for a tapped theme; MainActivity turns its values into editor extras.
 */
package com.telrania.storymaker.listener;

public interface ThemeSelect {
    void clickOnTheme(int position, String assetUrl, String asset, int textRepeat, String textColor, String image, String fileName);
}
