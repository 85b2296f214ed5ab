// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.ScanBoxView): draws the scan box over the camera preview (dimmed
// surround, corners, tip text and, when asked, a moving scan line).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class ScanBoxView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBox = new Rect();
    private final float mDensity;

    private String mTipText = "将二维码/条码放入框内，即可自动扫描";
    private int mCornerColor = Color.WHITE;
    private boolean mShowScanLine;
    private float mScanLineFraction;

    public ScanBoxView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
        invalidate();
    }

    public void setCornerColor(int cornerColor) {
        mCornerColor = cornerColor;
        invalidate();
    }

    /**
     * This sweeps a plain 2dp bar in the corner color down the box. The library's option shows its
     * grid scan-line drawable instead.
     */
    public void setShowDefaultGridScanLineDrawable(boolean show) {
        mShowScanLine = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The box here is always 65% of the shorter side, raised 40dp from center. The library
        // sizes and places it from its own view attributes.
        int side = (int) (Math.min(width, height) * 0.65f);
        int left = (width - side) / 2;
        int top = Math.max(0, (height - side) / 2 - (int) (40 * mDensity));
        mBox.set(left, top, left + side, top + side);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x66000000);
        canvas.drawRect(0, 0, width, mBox.top, mPaint);
        canvas.drawRect(0, mBox.top, mBox.left, mBox.bottom, mPaint);
        canvas.drawRect(mBox.right, mBox.top, width, mBox.bottom, mPaint);
        canvas.drawRect(0, mBox.bottom, width, height, mPaint);

        float cornerLength = 20 * mDensity;
        float cornerWidth = 3 * mDensity;
        mPaint.setColor(mCornerColor);
        canvas.drawRect(mBox.left, mBox.top, mBox.left + cornerLength, mBox.top + cornerWidth, mPaint);
        canvas.drawRect(mBox.left, mBox.top, mBox.left + cornerWidth, mBox.top + cornerLength, mPaint);
        canvas.drawRect(mBox.right - cornerLength, mBox.top, mBox.right, mBox.top + cornerWidth, mPaint);
        canvas.drawRect(mBox.right - cornerWidth, mBox.top, mBox.right, mBox.top + cornerLength, mPaint);
        canvas.drawRect(mBox.left, mBox.bottom - cornerWidth, mBox.left + cornerLength, mBox.bottom, mPaint);
        canvas.drawRect(mBox.left, mBox.bottom - cornerLength, mBox.left + cornerWidth, mBox.bottom, mPaint);
        canvas.drawRect(mBox.right - cornerLength, mBox.bottom - cornerWidth, mBox.right, mBox.bottom, mPaint);
        canvas.drawRect(mBox.right - cornerWidth, mBox.bottom - cornerLength, mBox.right, mBox.bottom, mPaint);

        if (mShowScanLine) {
            float y = mBox.top + cornerWidth + (mBox.height() - 2 * cornerWidth) * mScanLineFraction;
            canvas.drawRect(mBox.left + cornerWidth, y, mBox.right - cornerWidth, y + 2 * mDensity, mPaint);
            mScanLineFraction = (mScanLineFraction + 0.01f) % 1f;
            postInvalidateDelayed(16, mBox.left, mBox.top, mBox.right, mBox.bottom);
        }

        if (mTipText != null && !mTipText.isEmpty()) {
            StaticLayout tip = new StaticLayout(mTipText, mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(0, mBox.bottom + 16 * mDensity);
            tip.draw(canvas);
            canvas.restore();
        }
    }
}
