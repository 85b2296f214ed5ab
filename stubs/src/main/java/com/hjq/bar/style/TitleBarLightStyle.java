// Stand-in for hjq TitleBar (com.hjq.bar): light style, white bar with dark text.
package com.hjq.bar.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.hjq.bar.ITitleBarStyle;

public class TitleBarLightStyle implements ITitleBarStyle {

    private final Context mContext;

    public TitleBarLightStyle(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public Drawable getBackIcon() {
        // This stub gives no back icon, while the library's light style returns a dark back-arrow
        // drawable.
        return null;
    }

    @Override
    public int getTitleColor() {
        return 0xFF222222;
    }

    @Override
    public int getLeftColor() {
        return 0xFF666666;
    }

    @Override
    public int getRightColor() {
        return 0xFF666666;
    }

    @Override
    public int getTitleBarHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public float getTitleSize() {
        return 17;
    }

    @Override
    public float getLeftSize() {
        return 15;
    }

    @Override
    public float getRightSize() {
        return 15;
    }
}
