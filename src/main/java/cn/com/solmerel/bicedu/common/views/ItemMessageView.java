/*
 * A LinearLayout that inflates a key-value row into itself and fills its two text views. Every
 * constructor leads into the four-argument one, which inflates the layout at once. The setters and
 * getters can therefore be used right after construction. The setters turn null or empty text into
 * an empty string.
 */
package cn.com.solmerel.bicedu.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.nuaa.R;

public class ItemMessageView extends LinearLayout {
    // 本view 适用于详情内容键值模版
    private Context mContext;
    /**
     * Inflating with attachToRoot true returns the root passed in, so this holds the view itself,
     * and the lookups below search its newly added children.
     */
    private View mView;
    private TextView mContentKeyTV;
    private TextView mContentValueTV;

    public ItemMessageView(Context context) {
        this(context, null);
    }

    public ItemMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The LinearLayout constructor that takes defStyleRes exists only from API level 21, and every
     * other constructor here ends up calling it.
     */
    public ItemMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        findView();
    }

    private void findView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_message_details, this, true);
        mContentKeyTV = (TextView) mView.findViewById(R.id.view_message_details_key_tv);
        mContentValueTV = (TextView) mView.findViewById(R.id.view_message_details_value_tv);

    }

    public void setContent(String key, String value) {

        // findViewById gives null if the inflated layout lacks these ids, so in that case this
        // method does nothing instead of throwing.
        if (mContentKeyTV != null && mContentValueTV != null) {
            mContentKeyTV.setText(TextUtils.isEmpty(key) ? "" : key);
            mContentValueTV.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }

    public void setKey(String key) {

        if (mContentKeyTV != null) {
            mContentKeyTV.setText(TextUtils.isEmpty(key) ? "" : key);
        }
    }

    public void setValue(String value) {

        if (mContentValueTV != null) {
            mContentValueTV.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }

    /**
     * Hands out the text views so callers can style them beyond setting their text.
     */
    public TextView getmContentKeyTV() {
        return mContentKeyTV;
    }

    public TextView getmContentValueTV() {
        return mContentValueTV;
    }
}
