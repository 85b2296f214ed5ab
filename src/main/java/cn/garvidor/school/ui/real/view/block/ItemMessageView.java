/*
 * Compound view that inflates a key/value pair of text views into itself and fills them through
 * setContent, setKey or setValue, with null or empty strings shown as empty text.
 */
package cn.garvidor.school.ui.real.view.block;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;

/**
 * Every constructor chains into the four-argument one, which inflates the layout, so the text
 * views exist however the view is created.
 */
public class ItemMessageView extends LinearLayout {

    public ItemMessageView(Context context) {
        this(context, null);
    }

    public ItemMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ItemMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        findView();
    }

    private void findView() {
        // Inflating with this as root and attach set to true adds the layout's views as children
        // of this LinearLayout.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_message_details, this, true);
        mContentKeyTV = mView.findViewById(R.id.view_message_details_key_tv);
        mContentValueTV = mView.findViewById(R.id.view_message_details_value_tv);
    }

    public void setContent(String key, String value) {
        // The null checks guard against ids missing from the inflated layout; nothing is set if
        // either view is absent.
        if (mContentKeyTV != null && mContentValueTV != null) {
            // TextUtils.isEmpty treats null and the empty string alike, so a null key clears the
            // text instead of passing null to setText.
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
     * Gives callers direct access to the key view, e.g. for styling beyond what the setters offer.
     */
    public TextView getmContentKeyTV() {
        return mContentKeyTV;
    }

    public TextView getmContentValueTV() {
        return mContentValueTV;
    }

    private Context mContext;
    private View mView;

    private AppCompatTextView mContentKeyTV;
    private AppCompatTextView mContentValueTV;

}
