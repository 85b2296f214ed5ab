/*
 * Settings row built in code: a horizontal layout holds a left label and a right value, the right
 * value's end drawable serves as the arrow, and a thin divider is pinned to the bottom. The
 * constructor builds the views first and only then applies the XML attributes through the same
 * setters callers use. Those setters return this, so calls can be chained. A white background is
 * applied only if none was set, and the bar is made clickable.
 */
package cn.garvidor.school.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.garvidor.school.R;

/**
 *    desc   : 设置条：左边文字和图标，右边文字（或提示）和箭头图标，底部一条分割线。
 *             属性：app:leftText、app:leftIcon、app:rightText、app:rightHint、app:rightIcon、app:showLine
 */
public final class SettingBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mRightView;
    private final View mLineView;

    public SettingBar(@NonNull Context context) {
        this(context, null);
    }

    public SettingBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // 15dp in pixels. It is shared as the row's horizontal padding, the gap before the right
        // text, and the divider's start inset.
        int padding = (int) (15 * density);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setPadding(padding, 0, padding, 0);

        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        mLeftView.setTextColor(0xFF333333);
        mLeftView.setTextSize(15);
        mLeftView.setSingleLine();
        mLeftView.setCompoundDrawablePadding((int) (10 * density));
        // The left label is fixed at 50dp tall, which sets the row's height because the row wraps
        // its content.
        mainLayout.addView(mLeftView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (50 * density)));

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mRightView.setTextColor(0xFF999999);
        mRightView.setHintTextColor(0xFFBBBBBB);
        mRightView.setTextSize(14);
        mRightView.setSingleLine();
        mRightView.setEllipsize(TextUtils.TruncateAt.END);
        mRightView.setCompoundDrawablePadding((int) (5 * density));
        // Zero width with weight 1 makes the right text take whatever space the left label leaves.
        // Long values are then cut with an ellipsis.
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        rightParams.setMarginStart(padding);
        mainLayout.addView(mRightView, rightParams);

        addView(mainLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        mLineView = new View(context);
        mLineView.setBackgroundColor(0xFFECECEC);
        // Half a dp, but never less than one pixel. At density 1.5 this is 0.75, which truncates
        // to 0 and is raised to 1.
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)), Gravity.BOTTOM);
        lineParams.setMarginStart(padding);
        addView(mLineView, lineParams);

        // Reading the attributes after the child views exist lets them go through the public
        // setters.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        setLeftText(array.getText(R.styleable.SettingBar_leftText));
        setRightText(array.getText(R.styleable.SettingBar_rightText));
        setRightHint(array.getText(R.styleable.SettingBar_rightHint));
        // hasValue guards each icon, so a missing attribute leaves the drawable untouched instead
        // of clearing it.
        if (array.hasValue(R.styleable.SettingBar_leftIcon)) {
            setLeftIcon(array.getDrawable(R.styleable.SettingBar_leftIcon));
        }
        if (array.hasValue(R.styleable.SettingBar_rightIcon)) {
            setRightIcon(array.getDrawable(R.styleable.SettingBar_rightIcon));
        }
        // The divider shows by default, and showLine="false" hides it with GONE.
        mLineView.setVisibility(array.getBoolean(R.styleable.SettingBar_showLine, true) ? VISIBLE : GONE);
        array.recycle();

        // getBackground here already reflects any android:background applied by the View
        // constructor, so a background set in XML is kept.
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }
        // Being clickable makes the bar consume touches and report clicks.
        setClickable(true);
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public SettingBar setRightText(@StringRes int id) {
        return setRightText(getResources().getString(id));
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public SettingBar setRightHint(@StringRes int id) {
        return setRightHint(getResources().getString(id));
    }

    public SettingBar setRightHint(CharSequence hint) {
        mRightView.setHint(hint);
        return this;
    }

    public SettingBar setLeftIcon(Drawable drawable) {
        // The relative variant places the icon on the start side, so it moves to the right in
        // right-to-left layouts.
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public SettingBar setRightIcon(@DrawableRes int id) {
        return setRightIcon(ContextCompat.getDrawable(getContext(), id));
    }

    public SettingBar setRightIcon(Drawable drawable) {
        // The right icon goes on the end side, after the text, so the value sits next to the
        // arrow.
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }
}
