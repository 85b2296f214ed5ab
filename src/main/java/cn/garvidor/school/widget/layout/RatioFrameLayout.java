/*
 * FrameLayout that keeps a fixed width-to-height ratio parsed from the sizeRatio attribute.
 * onMeasure replaces one measure spec with an exact size derived from the other, then lets
 * FrameLayout measure its children normally.
 */
package cn.garvidor.school.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garvidor.school.R;

/**
 *    desc   : 按宽高比例显示的 FrameLayout（app:sizeRatio="16:9" 或 "1.5"），宽度确定时据此算出高度，反之亦然
 */
public final class RatioFrameLayout extends FrameLayout {

    /** 宽高比例 */
    private float mWidthRatio;
    private float mHeightRatio;

    public RatioFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        String sizeRatio = array.getString(R.styleable.RatioFrameLayout_sizeRatio);
        array.recycle();
        if (sizeRatio != null) {
            // "16:9" stores 16 and 9, and a single number such as "1.5" stores 1.5 over 1. Without
            // the attribute both values stay 0, and the ratio logic in onMeasure is skipped.
            if (sizeRatio.contains(":")) {
                String[] parts = sizeRatio.split(":");
                mWidthRatio = Float.parseFloat(parts[0].trim());
                mHeightRatio = Float.parseFloat(parts[1].trim());
            } else {
                mWidthRatio = Float.parseFloat(sizeRatio.trim());
                mHeightRatio = 1;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both parts must be positive, which also keeps the divisions below away from zero.
        if (mWidthRatio > 0 && mHeightRatio > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Width drives the calculation unless only the height is exact. When neither is exact,
            // the width's available size is still used.
            if (widthMode == MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // With width 1080 and ratio 16:9, the height is 1080 / 16 * 9 = 607.5, truncated
                // to 607.
                int height = (int) (width / mWidthRatio * mHeightRatio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // With height 900 and ratio 16:9, the width is 900 / 9 * 16 = 1600.
                int width = (int) (height / mHeightRatio * mWidthRatio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        // FrameLayout then measures its children against the adjusted specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
