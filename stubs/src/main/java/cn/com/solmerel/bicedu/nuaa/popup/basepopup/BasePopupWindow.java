// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow, re-packaged here): a PopupWindow over a dimmed window that places its content beside an anchor view by the popup gravity.
package cn.com.solmerel.bicedu.nuaa.popup.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private static final int ANIMATION_DURATION = 300;
    private static final int MASK_COLOR = 0x8F000000;

    private final Context mContext;
    private final FrameLayout mRootView;
    private final View mMaskView;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    private int mPopupGravity = Gravity.CENTER;
    private boolean mAlignBackground;
    private boolean mDismissing;
    private View mAnchorView;

    public BasePopupWindow(Context context) {
        mContext = context;
        mContentView = onCreateContentView();
        mRootView = new FrameLayout(context);
        mMaskView = new View(context);
        mMaskView.setBackgroundColor(MASK_COLOR);
        mRootView.addView(mMaskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        // 保留宽高，摆在左上角，位置由 placeContent 的平移给出
        FrameLayout.LayoutParams contentParams = params == null
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(params);
        contentParams.gravity = Gravity.LEFT | Gravity.TOP;
        mRootView.addView(mContentView, contentParams);
        // 点在内容外关闭，点在内容上不关闭
        mContentView.setClickable(true);
        // Here any tap outside the content always dismisses the popup. BasePopup lets this
        // outside-tap dismissal be switched off.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                placeContent();
                return true;
            }
        });
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    protected View createPopupById(int layoutId) {
        // 借一个 FrameLayout 作父布局，保留布局根的宽高参数
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /** false：返回键不关闭弹窗（交给 Activity） */
    public BasePopupWindow setBackPressEnable(boolean backPressEnable) {
        mPopupWindow.setFocusable(backPressEnable);
        return this;
    }

    /** true：半透明背景只从弹窗所在的边开始，不盖住锚点那一侧 */
    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        mAlignBackground = alignBackground;
        return this;
    }

    /** 有锚点时相对锚点：LEFT 在锚点左边，BOTTOM 在锚点下面，CENTER_* 与锚点居中对齐 */
    public BasePopupWindow setPopupGravity(int popupGravity) {
        mPopupGravity = popupGravity;
        return this;
    }

    protected Animation getScaleAnimation(float fromX, float toX, float fromY, float toY,
                                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    protected Animation getDefaultAlphaAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    protected Animation getDefaultAlphaAnimation(boolean in) {
        Animation animation = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /** 在锚点所在的窗口上弹出，按 popup gravity 放在锚点旁边；anchorView 为 null 时按 gravity 放在窗口里 */
    public void showPopupWindow(View anchorView) {
        if (mPopupWindow.isShowing()) {
            return;
        }
        mAnchorView = anchorView;
        View parent = anchorView != null ? anchorView : findDecorView();
        if (parent == null) {
            return;
        }
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        Animation show = onCreateShowAnimation();
        if (show != null) {
            mContentView.startAnimation(show);
        }
    }

    public void dismiss() {
        if (!mPopupWindow.isShowing() || mDismissing) {
            return;
        }
        Animation exit = onCreateDismissAnimation();
        if (exit == null) {
            mPopupWindow.dismiss();
            return;
        }
        mDismissing = true;
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        mDismissing = false;
                        mPopupWindow.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.startAnimation(exit);
    }

    private View findDecorView() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 画之前按锚点在屏幕上的位置平移内容（坐标换算到铺满窗口的根布局里） */
    private void placeContent() {
        int rootWidth = mRootView.getWidth();
        int rootHeight = mRootView.getHeight();
        int contentWidth = mContentView.getWidth();
        int contentHeight = mContentView.getHeight();
        int[] root = new int[2];
        mRootView.getLocationOnScreen(root);
        int anchorX = 0;
        int anchorY = 0;
        int anchorWidth = rootWidth;
        int anchorHeight = rootHeight;
        boolean hasAnchor = mAnchorView != null;
        if (hasAnchor) {
            int[] anchor = new int[2];
            mAnchorView.getLocationOnScreen(anchor);
            anchorX = anchor[0] - root[0];
            anchorY = anchor[1] - root[1];
            anchorWidth = mAnchorView.getWidth();
            anchorHeight = mAnchorView.getHeight();
        }
        int x;
        switch (Gravity.getAbsoluteGravity(mPopupGravity, mRootView.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x = hasAnchor ? anchorX - contentWidth : 0;
                break;
            case Gravity.RIGHT:
                x = hasAnchor ? anchorX + anchorWidth : rootWidth - contentWidth;
                break;
            case Gravity.CENTER_HORIZONTAL:
                x = anchorX + (anchorWidth - contentWidth) / 2;
                break;
            default:
                x = anchorX;
                break;
        }
        int y;
        switch (mPopupGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y = hasAnchor ? anchorY - contentHeight : 0;
                break;
            case Gravity.CENTER_VERTICAL:
                y = anchorY + (anchorHeight - contentHeight) / 2;
                break;
            case Gravity.BOTTOM:
                y = hasAnchor ? anchorY + anchorHeight : rootHeight - contentHeight;
                break;
            default:
                y = hasAnchor ? anchorY + anchorHeight : anchorY;
                break;
        }
        x = Math.max(0, Math.min(x, rootWidth - contentWidth));
        y = Math.max(0, Math.min(y, rootHeight - contentHeight));
        float maskShift = 0;
        if (mAlignBackground && hasAnchor) {
            if (y >= anchorY + anchorHeight) {
                maskShift = y;
            } else if (y + contentHeight <= anchorY) {
                maskShift = y + contentHeight - rootHeight;
            }
        }
        mContentView.setTranslationX(x);
        mContentView.setTranslationY(y);
        mMaskView.setTranslationY(maskShift);
    }
}
