// Stand-in for AgentWeb (com.just.agentweb): the default thin coloured progress bar above the page.
package com.just.agentweb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;

public class WebIndicator extends BaseIndicatorView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;
    private int mProgress;

    public WebIndicator(Context context, int color, int heightDp) {
        super(context);
        setWillNotDraw(false);
        mPaint.setColor(color);
        mHeight = (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void reset() {
        mProgress = 0;
        invalidate();
    }

    @Override
    public void setProgress(int newProgress) {
        // Jumps straight to the clamped value; AgentWeb's WebIndicator instead animates the bar
        // toward it and fades out when loading ends.
        mProgress = Math.max(0, Math.min(100, newProgress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }

    @Override
    public LayoutParams offerLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight, Gravity.TOP);
    }
}
