// Stand-in for the gesture-lock library's JDLockView (a round dot), written from its caller.
package cn.garvidor.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** 圆点：未选中灰色空心，选中蓝色，正确绿色，错误红色 */
public class JDLockView extends View implements ILockView {

    static final int COLOR_NORMAL = Color.parseColor("#BDBDBD");
    static final int COLOR_TOUCH = Color.parseColor("#1E6FD9");
    static final int COLOR_MATCHED = Color.parseColor("#4CAF50");
    static final int COLOR_UNMATCHED = Color.parseColor("#F44336");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = COLOR_NORMAL;
    private boolean mFilled;

    public JDLockView(Context context) {
        super(context);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onNoFinger() {
        set(COLOR_NORMAL, false);
    }

    @Override
    public void onFingerTouch() {
        set(COLOR_TOUCH, true);
    }

    @Override
    public void onFingerUpMatched() {
        set(COLOR_MATCHED, true);
    }

    @Override
    public void onFingerUpUnmatched() {
        set(COLOR_UNMATCHED, true);
    }

    int getColor() {
        return mColor;
    }

    private void set(int color, boolean filled) {
        mColor = color;
        mFilled = filled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mPaint.getStrokeWidth();
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mFilled) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius / 3f, mPaint);
        }
    }
}
