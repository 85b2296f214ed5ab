/*
 * Password field whose end compound drawable is an eye icon; a touch that ends on it switches
 * between masked and plain display. mPasswordVisible drives both the transformation method and
 * which icon is shown. setPasswordVisible is the one place that changes it, which keeps the two in
 * step.
 */
package cn.garvidor.school.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cn.garvidor.school.R;

/**
 *    desc   : 密码输入框：右边的眼睛图标切换明文/密文显示
 */
public final class PasswordEditText extends AppCompatEditText {

    private final Drawable mVisibleDrawable;
    private final Drawable mInvisibleDrawable;
    private boolean mPasswordVisible;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 20 dp in pixels, shared by both icons so they occupy the same space.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mVisibleDrawable = ContextCompat.getDrawable(context, R.drawable.password_on_ic).mutate();
        mVisibleDrawable.setBounds(0, 0, size, size);
        mInvisibleDrawable = ContextCompat.getDrawable(context, R.drawable.password_off_ic).mutate();
        mInvisibleDrawable.setBounds(0, 0, size, size);
        // Sets the password input type, then starts masked with the off icon.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setPasswordVisible(false);
    }

    /** 切换明文显示 */
    public void setPasswordVisible(boolean visible) {
        mPasswordVisible = visible;
        // Swapping the transformation method can move the cursor, so the selection end is saved
        // first and put back afterwards.
        int selection = getSelectionEnd();
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? mVisibleDrawable : mInvisibleDrawable, drawables[3]);
        // getSelectionEnd is -1 when there is no selection; the range check skips that and any
        // position past the text.
        if (selection >= 0 && getText() != null && selection <= getText().length()) {
            setSelection(selection);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test uses the icon now shown, e.g. width 600, paddingEnd 30 and a 60 px icon
        // give a hit for x above 510.
        Drawable drawable = mPasswordVisible ? mVisibleDrawable : mInvisibleDrawable;
        if (event.getX() > getWidth() - getPaddingEnd() - drawable.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setPasswordVisible(!mPasswordVisible);
            }
            // Touches on the icon are consumed for every action so the base class does not place
            // the cursor; the toggle happens only on ACTION_UP.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
