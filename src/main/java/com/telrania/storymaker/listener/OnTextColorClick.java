/*
 * Callback that hands a chosen text color, as an int, to its listener.
 */
package com.telrania.storymaker.listener;

public interface OnTextColorClick {
    void onColorClick(int color);
}
