// Stand-in for hjq TitleBar (com.hjq.bar): the look every TitleBar starts with.
package com.hjq.bar;

import android.graphics.drawable.Drawable;

public interface ITitleBarStyle {

    Drawable getBackground();

    Drawable getBackIcon();

    int getTitleColor();

    int getLeftColor();

    int getRightColor();

    /** 标题栏高度（px） */
    int getTitleBarHeight();

    /** 文字大小（sp） */
    float getTitleSize();

    float getLeftSize();

    float getRightSize();
}
