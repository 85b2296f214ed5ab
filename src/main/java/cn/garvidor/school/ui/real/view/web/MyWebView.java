/*
 * Extends WebView to tell a single listener whether pull-to-refresh should be enabled, which holds
 * only while the vertical scroll offset is 0 or less. Each scroll change re-evaluates the offset,
 * and the listener hears only about changes of state.
 */
package cn.garvidor.school.ui.real.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页容器：滚动到顶部时才允许下拉刷新
 */
public class MyWebView extends WebView {

    private RefreshStateListener mRefreshStateListener;
    /**
     * 上次通知的状态，避免重复通知
     */
    private Boolean mLastEnabled;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRefreshStateListener(RefreshStateListener listener) {
        mRefreshStateListener = listener;
        // Clearing the remembered state makes the new listener receive the current state at once.
        mLastEnabled = null;
        notifyRefreshState(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyRefreshState(t);
    }

    private void notifyRefreshState(int scrollY) {
        if (mRefreshStateListener == null) {
            return;
        }
        // Example: scrolling from 0 to 120 reports false once; further scrolling reports nothing
        // until the offset returns to 0, which reports true.
        boolean enabled = scrollY <= 0;
        // null means nothing has been reported yet; the Boolean is unboxed only after the null
        // check.
        if (mLastEnabled == null || mLastEnabled != enabled) {
            mLastEnabled = enabled;
            mRefreshStateListener.onRefreshStateChanged(enabled);
        }
    }

    /**
     * 下拉刷新是否可用
     */
    public interface RefreshStateListener {
        void onRefreshStateChanged(boolean enabled);
    }
}
