/*
 * Draws an on/off switch as a rounded track with a circular thumb and flips it on click. mChecked
 * holds the state, written by clicks, setChecked, XML android:checked and restored instance state.
 * onDraw reads it to pick the track color and the side the thumb sits on. The view is its own
 * click listener and ignores outside ones, so setChecked, which clicks call, is the only path that
 * notifies the change listener.
 */
package cn.garvidor.school.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.garvidor.school.R;

/**
 *    desc   : 开关按钮。点击切换状态；setChecked 每次调用都会回调监听器（状态没变也回调），
 *             界面靠这个回调同步相关控件和“自动切换”标记
 */
public final class SwitchButton extends View implements View.OnClickListener {

    /**
     * Shared by every shape in onDraw; style, color and stroke width carry over between shapes, so
     * each is set before use.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private boolean mChecked;
    /** 打开时的轨道颜色和滑块边框颜色 */
    private int mCheckedColor;
    /**
     * Thumb border color when on; equals the on color until setColor supplies a separate one.
     */
    private int mCheckedDarkColor;
    /**
     * Used for both the track and the thumb border when off.
     */
    private int mUncheckedColor;

    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCheckedColor = ContextCompat.getColor(context, R.color.switchButtonOn);
        mCheckedDarkColor = mCheckedColor;
        mUncheckedColor = ContextCompat.getColor(context, R.color.switchButtonOff);
        if (attrs != null) {
            // Reads android:checked straight from the XML attributes; this does not go through
            // setChecked, so no listener is notified.
            mChecked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
        }
        setClickable(true);
        // Goes to super because the override below discards every click listener.
        super.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Requests 51 x 31 dp plus padding, e.g. density 2.0 and no padding ask for 102 x 62 px;
        // resolveSize then applies the parent's spec.
        int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // 按 51:31 的比例画在可用区域的右侧、垂直居中
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Height takes the tighter limit, e.g. 200 x 62 px available gives min(62, 200 × 31 / 51 ≈
        // 121.6) = 62.
        float height = Math.min(availableHeight, availableWidth * 31f / 51f);
        float right = getWidth() - getPaddingRight();
        // Width follows from height, so height 62 gives a 102 px track ending at the right padding
        // edge; any extra width stays empty on the left.
        float left = right - height * 51f / 31f;
        // Leftover vertical space is split equally above and below.
        float top = getPaddingTop() + (availableHeight - height) / 2;
        float bottom = top + height;
        float radius = height / 2;

        // 轨道
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? mCheckedColor : mUncheckedColor);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // 滑块
        float inset = height * 0.06f;
        // The thumb center sits one radius in from the right end when on and from the left end
        // when off.
        float cx = mChecked ? right - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // The border is a second circle stroked over the white fill, half the inset thick.
        mPaint.setStrokeWidth(inset / 2);
        mPaint.setColor(mChecked ? mCheckedDarkColor : mUncheckedColor);
        canvas.drawCircle(cx, top + radius, radius - inset, mPaint);
    }

    @Override
    public void onClick(View view) {
        // Each click goes through setChecked, so it redraws and notifies.
        setChecked(!mChecked);
    }

    /** 外部不能再设置点击监听，点击只用来切换状态 */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** 设置选中状态，并回调监听器 */
    public void setChecked(boolean checked) {
        mChecked = checked;
        // invalidate schedules onDraw with the new state before the listener runs.
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    /** 设置打开时的颜色 */
    public void setColor(int color, int darkColor) {
        mCheckedColor = color;
        mCheckedDarkColor = darkColor;
        // New colors show on the next draw; the off color cannot be changed here.
        invalidate();
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // The parent's own state is wrapped in the Bundle under "super" so both parts can be
        // restored.
        state.putParcelable("super", super.onSaveInstanceState());
        state.putBoolean("checked", mChecked);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            // Restores without calling setChecked, so no listener callback fires. The wrapped
            // parent state is handed back to super unwrapped.
            mChecked = ((Bundle) state).getBoolean("checked");
            super.onRestoreInstanceState(((Bundle) state).getParcelable("super"));
            invalidate();
            return;
        }
        // Any state not shaped like the Bundle above is passed to super unchanged.
        super.onRestoreInstanceState(state);
    }

    /** 选中监听器 */
    public interface OnCheckedChangeListener {

        /**
         * 回调监听
         *
         * @param button            切换按钮
         * @param checked           是否选中
         */
        void onCheckedChanged(SwitchButton button, boolean checked);
    }
}
