// Stand-in for SmartRefreshHeader 1.x (com.scwang.smartrefresh.header): a drawn sun-over-sky header.
package com.scwang.smartrefresh.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** 下拉时太阳随拉动升起，刷新时光芒旋转 */
public class PhoenixHeader extends SimpleComponent implements RefreshHeader {

    private final Paint mSkyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mPercent;
    private float mRotate;
    private ValueAnimator mAnimator;

    public PhoenixHeader(Context context) {
        this(context, null);
    }

    public PhoenixHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mSpinnerStyle = SpinnerStyle.Scale;
        setWillNotDraw(false);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
        mSkyPaint.setColor(0xFF99CCFF);
        mSunPaint.setColor(0xFFFFC107);
        mSunPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        mPercent = Math.min(1f, percent);
        invalidate();
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            mRotate = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mRotate = 0;
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Only a flat sky rectangle and a sun circle with eight rays are drawn here, while the
        // library's PhoenixHeader paints bitmap scenery as the header is pulled.
        canvas.drawRect(0, 0, w, h, mSkyPaint);
        float radius = Math.min(w, h) / 8f;
        float cx = w / 2f;
        float cy = h - (h / 2f) * mPercent;
        canvas.drawCircle(cx, cy, radius, mSunPaint);
        canvas.save();
        canvas.rotate(mRotate, cx, cy);
        for (int i = 0; i < 8; i++) {
            canvas.rotate(45, cx, cy);
            canvas.drawLine(cx, cy - radius * 1.3f, cx, cy - radius * 1.7f, mSunPaint);
        }
        canvas.restore();
        super.onDraw(canvas);
    }
}
