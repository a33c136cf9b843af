/*
 * Callback for a tapped trendy template; MainActivity forwards it to clickOnTheme.
 */
package com.telrania.storymaker.listener;

public interface OnTrendyItemListener {
    void clickOnTrendyTheme(int position, String assetUrl, String asset, int textRepeat, String textColor, String image, String fileName);
}
