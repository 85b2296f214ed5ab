/*
 * A two-button popup for a web page's confirm prompt. Both buttons go to onClick, which records
 * whether confirm was pressed and then dismisses. The dismiss listener reports onConfirm or
 * onCancel from that flag, so a back-key close, which sets no flag, counts as cancel. The flag is
 * cleared after each report so a reused instance starts unconfirmed, and getResult must be called
 * before any close.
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
 * 网页 confirm() 弹窗：确定回调 onConfirm，取消或按返回键关闭回调 onCancel
 */
public class ShowJsConfirmWindow extends BasePopupWindow implements View.OnClickListener {

    private OnClickResult onClickResult;
    /** 这次弹出是否点了“确定” */
    private boolean confirmed;

    public ShowJsConfirmWindow(Context context, String message) {
        super(context);
        ((TextView) findViewById(R.id.popup_show_confirm_message_tv)).setText(message);
        setViewClickListener(this, findViewById(R.id.popup_show_confirm_cancel_tv), findViewById(R.id.popup_show_confirm_confirm_tv));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (confirmed) {
                    onClickResult.onConfirm();
                } else {
                    onClickResult.onCancel();
                }
                // Clearing the flag after the callback stops a later back-key close on the same
                // instance from reporting a stale confirm.
                confirmed = false;
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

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

    @Override
    public void onClick(View v) {
        // Any other clicked view, which here can only be cancel, leaves the flag false.
        confirmed = v.getId() == R.id.popup_show_confirm_confirm_tv;
        dismiss();
    }

    public interface OnClickResult {
        void onConfirm();

        void onCancel();
    }

    public void getResult(OnClickResult result) {
        this.onClickResult = result;
    }
}
