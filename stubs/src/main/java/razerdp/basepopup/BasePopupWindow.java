// Stand-in for BasePopup 1.x (razerdp.basepopup.BasePopupWindow): a full-window PopupWindow over the Activity's window, with the subclass's view, show animation and click-to-dismiss view.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * Shows in just one way, centred over the Activity's window, and dismiss() closes at once without
 * an exit animation, whereas the real class can also show against an anchor view and animate its
 * exit.
 */
public abstract class BasePopupWindow {

    private static final String TAG = "BasePopupWindow";

    private final Context mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;
    private final Animation mShowAnimation;

    public BasePopupWindow(Context context) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if (mAnimaView != null && mAnimaView != dismissView) {
                // 点在弹窗本身（而不是外面）不关闭
                mAnimaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
        mShowAnimation = initShowAnimation();
    }

    /** 弹窗的整个 View（铺满窗口，通常带半透明背景） */
    public abstract View onCreatePopupView();

    /** 播放弹出动画的 View（弹窗本身） */
    public abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    /** 点击即关闭弹窗的 View；null 表示只有 dismiss() 关闭 */
    public abstract View getClickToDismissView();

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    protected Animation getDefaultAlphaAnimation() {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    protected void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    /** 在构造时给的 Activity 的窗口上居中弹出；窗口还没挂上时等它挂上 */
    public void showPopupWindow() {
        Activity activity = findActivity(mContext);
        if (activity == null) {
            Log.e(TAG, "showPopupWindow: the context is no Activity, nothing to show over");
            return;
        }
        if (mPopupWindow.isShowing() || activity.isFinishing()) {
            return;
        }
        final View anchor = activity.getWindow().getDecorView();
        if (anchor.getWindowToken() == null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow();
                }
            });
            return;
        }
        try {
            mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } catch (RuntimeException e) {
            Log.e(TAG, "showPopupWindow", e);
            return;
        }
        if (mAnimaView != null && mShowAnimation != null) {
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 弹窗关闭（点击外面、返回键或 dismiss()）时调用 */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
