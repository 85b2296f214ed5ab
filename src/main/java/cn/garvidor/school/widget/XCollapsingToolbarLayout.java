/*
 * Tracks whether the collapsing toolbar's scrim is shown and tells one listener only when that
 * state flips. Each setScrimsShown call goes to the parent with animation always on, then is
 * compared with the stored flag. The flag starts false, so a first call with false gives no
 * callback.
 */
package cn.garvidor.school.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * 对 {@link CollapsingToolbarLayout} 的 {@code setScrimsShown} 方法进行扩展，
 * 在遮罩显示状态变化时回调 {@link OnScrimsListener}
 */
public final class XCollapsingToolbarLayout extends CollapsingToolbarLayout {

    private OnScrimsListener mListener;
    private boolean isScrimsShown;

    public XCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown, boolean animate) {
        // The caller's animate value is not passed on; true is always sent.
        super.setScrimsShown(shown, true);
        // For calls with true, true, false the listener fires twice: on the first true and on the
        // false.
        if (isScrimsShown != shown) {
            isScrimsShown = shown;
            if (mListener != null) {
                mListener.onScrimsStateChange(this, shown);
            }
        }
    }

    public boolean isScrimsShown() {
        return isScrimsShown;
    }

    public void setOnScrimsListener(OnScrimsListener listener) {
        // Only one listener is kept; a new one replaces the old, and null stops callbacks.
        mListener = listener;
    }

    public interface OnScrimsListener {
        void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown);
    }
}
