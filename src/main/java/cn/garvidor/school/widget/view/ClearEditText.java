/*
 * Edit text that shows a clear icon at its end edge only while it has focus and text, and empties
 * the text when a touch ends on that icon. The view registers itself with super as its own touch,
 * focus and text listener. The overridden setters only store outside listeners, so its icon logic
 * runs first. Focus events are then always forwarded, and touches that miss the icon are forwarded
 * too.
 */
package cn.garvidor.school.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cn.garvidor.school.R;

/**
 *    desc   : 带清除按钮的 EditText：有焦点且有内容时在右边显示清除按钮，点击清空
 */
public final class ClearEditText extends AppCompatEditText
        implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * mutate() keeps this instance's state apart from other drawables loaded from the same
     * resource; its isVisible flag is the single record of whether the icon is currently attached.
     */
    private final Drawable mClearDrawable;

    /**
     * Outside listeners are kept here because the real listener slots are taken by this view; null
     * means none.
     */
    private OnTouchListener mTouchListener;
    private OnFocusChangeListener mFocusChangeListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.input_delete_ic).mutate();
        // 20 dp in pixels, e.g. density 3.0 gives 60 px square bounds.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mClearDrawable.setBounds(0, 0, size, size);
        // A new drawable reports itself visible, so this call does take effect and leaves the end
        // slot empty at start.
        setDrawableVisible(false);
        // Registered through super because this class's own setters only record outside listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        super.addTextChangedListener(this);
    }

    private void setDrawableVisible(boolean visible) {
        // Returns early when nothing changes, so the compound drawables are reset only on a real
        // change.
        if (mClearDrawable.isVisible() == visible) {
            return;
        }
        mClearDrawable.setVisible(visible, false);
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Relative order is start, top, end, bottom; only the end slot is replaced, and the other
        // three keep whatever XML or code set.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        mFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        mTouchListener = onTouchListener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // With focus, the icon follows whether any text exists. Without focus, or if getText
        // returns null, the icon is hidden.
        if (hasFocus && getText() != null) {
            setDrawableVisible(getText().length() > 0);
        } else {
            setDrawableVisible(false);
        }
        // The outside listener is called after the icon has been updated.
        if (mFocusChangeListener != null) {
            mFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View view, @NonNull MotionEvent event) {
        // Hit test for the icon, e.g. width 600, paddingEnd 30 and intrinsic width 60 give a hit
        // for x above 510.
        int x = (int) event.getX();
        // 是否触摸在清除按钮上
        if (mClearDrawable.isVisible() && x > getWidth() - getPaddingEnd() - mClearDrawable.getIntrinsicWidth()) {
            // Every touch on the visible icon is consumed so normal edit handling does not see it,
            // but only ACTION_UP clears. The resulting onTextChanged then hides the icon.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }
        // Touches elsewhere go to the outside listener; with none, false lets the normal edit-text
        // handling run.
        return mTouchListener != null && mTouchListener.onTouch(view, event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a focused view shows the icon, matching onFocusChange.
        if (isFocused()) {
            setDrawableVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
