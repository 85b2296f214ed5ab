// Stand-in for SweetAlert (com.cazaea.sweetalert): a dialog with a spinning progress bar and a title.
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

    public static final int PROGRESS_TYPE = 5;

    private final ProgressHelper mProgressHelper;
    private final TextView mTitleView;
    private final LinearLayout mContentView;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;

        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setGravity(Gravity.CENTER);
        int padding = (int) (20 * density);
        mContentView.setPadding(padding, padding, padding, padding);
        mContentView.setMinimumWidth((int) (240 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        mContentView.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = (int) (56 * density);
        mContentView.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        // Any alertType other than PROGRESS_TYPE only hides the spinner in this stub, leaving just
        // the title. SweetAlert instead draws an error, success, warning or custom image icon for
        // those types, and it also has a confirm button.
        progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        mProgressHelper = new ProgressHelper(progressBar);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.parseColor("#575757"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        mTitleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = (int) (12 * density);
        mContentView.addView(mTitleView, titleParams);
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mContentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleView.setText(text);
        mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }
}
