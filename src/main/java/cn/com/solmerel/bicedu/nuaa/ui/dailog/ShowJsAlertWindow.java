/*
 * A one-button popup that shows a web page's alert text and reports back once it closes. The
 * confirm button only dismisses. The dismiss listener registered in the constructor is what calls
 * OnClickResult.onResult, so the button and the back key both reach the caller. getResult must be
 * called before the popup can close, because onDismiss uses the listener directly.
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
 * 网页 alert() 弹窗：点“确定”或按返回键关闭，都回调 onResult，网页才能继续
 */
public class ShowJsAlertWindow extends BasePopupWindow {

    private OnClickResult onClickResult;

    public ShowJsAlertWindow(Context context, String message) {
        super(context);
        ((TextView) findViewById(R.id.popup_show_message_message_tv)).setText(message);
        findViewById(R.id.popup_show_message_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onClickResult.onResult();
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
        // Returning null means no tap-to-dismiss view, so only the button or the back key closes
        // the popup.
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_show_message);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_show_message_root_ll);
    }

    public interface OnClickResult {
        void onResult();
    }

    public void getResult(OnClickResult result) {
        this.onClickResult = result;
    }
}
