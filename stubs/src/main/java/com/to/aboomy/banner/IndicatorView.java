// Stand-in for the aboomy banner (com.to.aboomy.banner): dots (rounded bars) that follow the banner's page.
package com.to.aboomy.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

public class IndicatorView extends View implements Indicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private RelativeLayout.LayoutParams mParams;
    private int mCount;
    private int mSelected;
    private int mStyle;
    private float mRatio = 1f;
    private float mRadius = 3.5f;
    private float mSpacing = 10f;
    private float mSelectedRatio = 1f;
    private float mSelectedRadius = 3.5f;
    private int mColor = 0x88FFFFFF;
    private int mSelectedColor = 0xFFFFFFFF;

    public IndicatorView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /** 样式编号（0 圆点 … 4 选中项加长）；宽高比由 ratio 参数决定 */
    public IndicatorView setIndicatorStyle(int style) {
        // The style is only stored and returned. onDraw draws every style as the same row of
        // rounded bars, whereas the library's indicator draws each style differently.
        mStyle = style;
        return this;
    }

    public int getIndicatorStyle() {
        return mStyle;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        mRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorRadius(float radiusDp) {
        mRadius = radiusDp;
        return this;
    }

    public IndicatorView setIndicatorSpacing(float spacingDp) {
        mSpacing = spacingDp;
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        mSelectedRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radiusDp) {
        mSelectedRadius = radiusDp;
        return this;
    }

    public IndicatorView setIndicatorColor(int color) {
        mColor = color;
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        mSelectedColor = color;
        return this;
    }

    @Override
    public void initIndicatorCount(int pagerCount) {
        mCount = pagerCount;
        mSelected = 0;
        setVisibility(pagerCount > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        if (mParams == null) {
            mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mParams.bottomMargin = (int) (10 * mDensity);
        }
        return mParams;
    }

    private float width(boolean selected) {
        return selected ? 2 * mSelectedRadius * mSelectedRatio * mDensity : 2 * mRadius * mRatio * mDensity;
    }

    private float height(boolean selected) {
        return 2 * (selected ? mSelectedRadius : mRadius) * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float w = 0;
        for (int i = 0; i < mCount; i++) {
            w += width(i == mSelected);
        }
        w += Math.max(0, mCount - 1) * mSpacing * mDensity;
        float h = Math.max(height(true), height(false));
        setMeasuredDimension(resolveSize((int) Math.ceil(w), widthMeasureSpec), resolveSize((int) Math.ceil(h), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            boolean selected = i == mSelected;
            float w = width(selected);
            float h = height(selected);
            float r = (selected ? mSelectedRadius : mRadius) * mDensity;
            mPaint.setColor(selected ? mSelectedColor : mColor);
            mRect.set(x, centerY - h / 2, x + w, centerY + h / 2);
            canvas.drawRoundRect(mRect, r, r, mPaint);
            x += w + mSpacing * mDensity;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mCount > 0) {
            mSelected = position % mCount;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
