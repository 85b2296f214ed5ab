// Stand-in for hjq TitleBar (com.hjq.bar): a bar view with left, title and right text views.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.bar.style.TitleBarLightStyle;

/**
 * XML attributes (app namespace, declared in res/values/attrs_ui_base.xml):
 * title, leftTitle, rightTitle, leftIcon, rightIcon, backButton (default true).
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static ITitleBarStyle sGlobalStyle;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (sGlobalStyle == null) {
            sGlobalStyle = new TitleBarLightStyle(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        ITitleBarStyle style = sGlobalStyle;
        int padding = dp(12);

        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setPadding(padding, 0, padding, 0);
        mLeftView.setCompoundDrawablePadding(dp(5));
        mLeftView.setSingleLine();
        mLeftView.setTextColor(style.getLeftColor());
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getLeftSize());

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextColor(style.getTitleColor());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTitleSize());

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL);
        mRightView.setPadding(padding, 0, padding, 0);
        mRightView.setCompoundDrawablePadding(dp(5));
        mRightView.setSingleLine();
        mRightView.setTextColor(style.getRightColor());
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getRightSize());

        addView(mTitleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mLeftView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mRightView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        if (getBackground() == null) {
            setBackground(style.getBackground());
        }

        boolean backButton = true;
        CharSequence title = null, leftTitle = null, rightTitle = null;
        Drawable leftIcon = null, rightIcon = null;
        if (attrs != null) {
            String pkg = context.getPackageName();
            // Only these six attributes are read, and each is found by name, so an attribute that
            // is not declared in the app resolves to 0 and is skipped. TitleBar reads further XML
            // attributes, such as colours and sizes, which this stub ignores.
            String[] names = {"title", "leftTitle", "rightTitle", "leftIcon", "rightIcon", "backButton"};
            int[] ids = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                ids[i] = context.getResources().getIdentifier(names[i], "attr", pkg);
            }
            // obtainStyledAttributes needs the ids sorted; remember each one's position
            int[] sorted = ids.clone();
            java.util.Arrays.sort(sorted);
            TypedArray array = context.obtainStyledAttributes(attrs, sorted);
            for (int i = 0; i < names.length; i++) {
                if (ids[i] == 0) {
                    continue;
                }
                int index = java.util.Arrays.binarySearch(sorted, ids[i]);
                if (!array.hasValue(index)) {
                    continue;
                }
                switch (i) {
                    case 0: title = array.getText(index); break;
                    case 1: leftTitle = array.getText(index); break;
                    case 2: rightTitle = array.getText(index); break;
                    case 3: leftIcon = array.getDrawable(index); break;
                    case 4: rightIcon = array.getDrawable(index); break;
                    default: backButton = array.getBoolean(index, true); break;
                }
            }
            array.recycle();
        }
        if (leftIcon == null && backButton) {
            leftIcon = style.getBackIcon();
        }
        setLeftIcon(leftIcon);
        setLeftTitle(leftTitle);
        setTitle(title);
        setRightTitle(rightTitle);
        setRightIcon(rightIcon);

        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时取样式的高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(sGlobalStyle.getTitleBarHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 标题不压住左右两边
        int side = Math.max(mLeftView.getMeasuredWidth(), mRightView.getMeasuredWidth());
        int max = getMeasuredWidth() - 2 * side;
        if (max > 0 && mTitleView.getMeasuredWidth() > max) {
            mTitleView.measure(MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mTitleView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public static void initStyle(ITitleBarStyle style) {
        sGlobalStyle = style;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        }
    }

    public TitleBar setTitle(int id) {
        return setTitle(getResources().getString(id));
    }

    public TitleBar setTitle(CharSequence text) {
        mTitleView.setText(text);
        return this;
    }

    public TitleBar setLeftTitle(CharSequence text) {
        mLeftView.setText(text);
        updateVisibility(mLeftView);
        return this;
    }

    public TitleBar setRightTitle(int id) {
        return setRightTitle(getResources().getString(id));
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        updateVisibility(mRightView);
        return this;
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        setIcon(mLeftView, drawable);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        return setRightIcon(id != 0 ? getContext().getDrawable(id) : null);
    }

    public TitleBar setRightIcon(Drawable drawable) {
        setIcon(mRightView, drawable);
        return this;
    }

    private void setIcon(TextView view, Drawable drawable) {
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dp(20),
                    drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dp(20));
        }
        if (view == mLeftView) {
            view.setCompoundDrawablesRelative(drawable, null, null, null);
        } else {
            view.setCompoundDrawablesRelative(null, null, drawable, null);
        }
        updateVisibility(view);
    }

    private static void updateVisibility(TextView view) {
        boolean empty = TextUtils.isEmpty(view.getText());
        Drawable[] drawables = view.getCompoundDrawablesRelative();
        for (Drawable d : drawables) {
            if (d != null) {
                empty = false;
            }
        }
        view.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }

    public TextView getRightView() {
        return mRightView;
    }
}
