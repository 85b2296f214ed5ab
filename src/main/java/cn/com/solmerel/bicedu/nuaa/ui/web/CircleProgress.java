/*
 * Replaces the web page's loading indicator with an indeterminate circular spinner inflated from
 * progress_layout. Showing and hiding only toggle visibility, and progress values are ignored.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.com.solmerel.bicedu.nuaa.R;

import com.just.agentweb.BaseIndicatorView;

/**
 * 网页加载时显示的圆形进度指示器
 */

public class CircleProgress extends BaseIndicatorView {
    public CircleProgress(Context context) {
        this(context, null);
    }
    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr when no style is given.
        this(context, attrs, -1);
    }
    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.progress_layout, null);
        ProgressBar progressBar = view.findViewById(R.id.progress);
        // From Lollipop on, the drawable is resolved against the context's theme; older versions
        // use the unthemed getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progressbarstyle, context.getTheme()));
        }else{
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progressbarstyle));
        }
        addView(view);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Left empty because the spinner is indeterminate and has no amount to show.
     */
    @Override
    public void setProgress(int value) {
    }

    @Override
    public FrameLayout.LayoutParams offerLayoutParams() {
        // Matches the parent in both directions, so the spinner layout covers the page area.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
