/*
 * A sign-in-again prompt whose cancel and confirm buttons report codes 0 and 1. onClick marks that
 * a choice was made before dismissing, so the dismiss listener can tell a button close from a
 * back-key close and report -1 only for the back key. result skips the callback when no listener
 * was set, so the popup can be shown without one, and the flag is cleared on every close so the
 * instance can be shown again.
 */
package cn.com.solmerel.bicedu.nuaa.ui.dailog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import cn.com.solmerel.bicedu.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 需要（重新）登录的提示弹窗：取消给 0，确定（去登录）给 1，不选就关掉（返回键）给 -1
 */
public class ShowLoginAgainWindow extends BasePopupWindow implements View.OnClickListener {

    private OnClickResult onClickResult;
    /** 这次弹出是否已点了按钮；关闭后复位，同一个弹窗可以再弹 */
    private boolean chosen;

    public ShowLoginAgainWindow(Context context, String msg) {
        super(context);
        ((TextView) findViewById(R.id.popup_show_confirm_message_tv)).setText(msg);
        setViewClickListener(this, findViewById(R.id.popup_show_confirm_cancel_tv), findViewById(R.id.popup_show_confirm_confirm_tv));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // chosen is true here only when onClick set it before calling dismiss, so a button
                // press gives exactly one result and never an extra -1.
                if (!chosen) {
                    result(-1);
                }
                chosen = false;
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    /**
     * 点弹窗外面不关闭，要选一个
     */
    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_show_confirm);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_show_confirm_root_ll);
    }

    /**
     * 先关弹窗再回调，回调里可以直接关掉所在的界面
     */
    @Override
    public void onClick(View v) {
        // This is set before dismiss() so that the dismiss listener sees the choice whenever it
        // runs and does not also report -1.
        chosen = true;
        dismiss();
        switch (v.getId()) {
            case R.id.popup_show_confirm_cancel_tv:
                result(0);
                break;
            case R.id.popup_show_confirm_confirm_tv:
                result(1);
                break;
        }
    }

    /**
     * PushReceiver 只弹出不取结果，所以没有回调时什么也不做
     */
    private void result(int code) {
        if (onClickResult != null) {
            onClickResult.onResult(code);
        }
    }

    public interface OnClickResult {
        void onResult(int code);
    }

    public void getResult(OnClickResult result) {
        this.onClickResult = result;
    }
}
