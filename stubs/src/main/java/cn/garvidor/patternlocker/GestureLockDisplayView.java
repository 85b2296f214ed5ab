// Stand-in for the gesture-lock library's GestureLockDisplayView (small preview of a pattern), written from its caller.
package cn.garvidor.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 以小圆点显示一个图案：图案里的点用选中色，其余用未选中色（0 表示描边灰色） */
public class GestureLockDisplayView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDotCount = 3;
    private int mSelectedColor = JDLockView.COLOR_TOUCH;
    private int mUnSelectedColor = 0;
    private final List<Integer> mAnswer = new ArrayList<>();

    public GestureLockDisplayView(Context context) {
        this(context, null);
    }

    public GestureLockDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setDotCount(int count) {
        mDotCount = count;
        invalidate();
    }

    public void setDotSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public void setDotUnSelectedColor(int color) {
        mUnSelectedColor = color;
        invalidate();
    }

    public void setAnswer(List<Integer> answer) {
        mAnswer.clear();
        if (answer != null) {
            mAnswer.addAll(answer);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (40 * getResources().getDisplayMetrics().density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) mDotCount;
        float radius = cell / 4f;
        for (int i = 0; i < mDotCount * mDotCount; i++) {
            float cx = (i % mDotCount + 0.5f) * cell;
            float cy = (i / mDotCount + 0.5f) * cell;
            if (mAnswer.contains(i)) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mSelectedColor);
            } else if (mUnSelectedColor != 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mUnSelectedColor);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.GRAY);
            }
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
