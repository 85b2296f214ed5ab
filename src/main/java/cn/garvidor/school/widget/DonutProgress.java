/*
 * Custom view that draws a ring progress indicator. The constructor reads attributes into two
 * stroke paints. setProgress clamps a value into 0..max and invalidates. onDraw turns progress
 * over max into a sweep angle, drawing the finished arc clockwise from 12 o'clock and the
 * unfinished arc over the remainder. When the parent leaves the size open, measurement defaults to
 * a 100dp square.
 */
package cn.garvidor.school.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garvidor.school.R;

/**
 *    desc   : 圆环进度条：已完成的部分画在未完成的圆环上，从 12 点方向顺时针。
 *             属性：app:donut_progress、app:donut_max（默认 100）、app:donut_finished_color、
 *             app:donut_unfinished_color、app:donut_finished_stroke_width、app:donut_unfinished_stroke_width
 */
public final class DonutProgress extends View {

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFinishedRect = new RectF();
    private final RectF mUnfinishedRect = new RectF();

    private float mProgress;
    private float mMax;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DonutProgress);
        // Max defaults to 100 and progress to 0 when the attributes are absent. The XML progress
        // is used as read, without the clamping that setProgress applies.
        mMax = array.getFloat(R.styleable.DonutProgress_donut_max, 100);
        mProgress = array.getFloat(R.styleable.DonutProgress_donut_progress, 0);
        mFinishedPaint.setColor(array.getColor(R.styleable.DonutProgress_donut_finished_color, 0xFF4295F2));
        mUnfinishedPaint.setColor(array.getColor(R.styleable.DonutProgress_donut_unfinished_color, 0xFFE5E5E5));
        // Both stroke widths default to 4dp, converted to pixels with the screen density.
        mFinishedPaint.setStrokeWidth(array.getDimension(R.styleable.DonutProgress_donut_finished_stroke_width, 4 * density));
        mUnfinishedPaint.setStrokeWidth(array.getDimension(R.styleable.DonutProgress_donut_unfinished_stroke_width, 4 * density));
        array.recycle();
        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        // Only the finished arc has round caps, so its ends bulge slightly past the sweep onto the
        // unfinished ring.
        mFinishedPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 设置进度（数字字符串，例如剩余毫秒数），超出范围时截到 0..max */
    public void setDonut_progress(String progress) {
        try {
            // Text that is not a number, such as "" or "abc", resets progress to 0 instead of
            // throwing.
            setProgress(Float.parseFloat(progress));
        } catch (NumberFormatException e) {
            setProgress(0);
        }
    }

    public void setProgress(float progress) {
        // With max 100, an input of 150 becomes 100 and an input of -5 becomes 0.
        mProgress = Math.max(0, Math.min(mMax, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 100dp when the spec is UNSPECIFIED, shrinks to the limit under
        // AT_MOST, and uses the given size under EXACTLY.
        int defaultSize = (int) (100 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 圆环画在居中的正方形里
        float delta = Math.max(mFinishedPaint.getStrokeWidth(), mUnfinishedPaint.getStrokeWidth()) / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + delta;
        float top = (getHeight() - size) / 2 + delta;
        mFinishedRect.set(left, top, left + size - 2 * delta, top + size - 2 * delta);
        mUnfinishedRect.set(mFinishedRect);
        // Progress 25 of max 100 gives a 90-degree sweep. A max of zero or less draws no finished
        // arc, instead of an infinite or NaN angle.
        float sweep = mMax > 0 ? mProgress / mMax * 360f : 0;
        // The unfinished arc starts where the finished one ends. With a 90-degree sweep it runs
        // from 0 degrees for 270 degrees, so the two arcs meet without overlapping.
        canvas.drawArc(mUnfinishedRect, -90 + sweep, 360 - sweep, false, mUnfinishedPaint);
        canvas.drawArc(mFinishedRect, -90, sweep, false, mFinishedPaint);
    }
}
