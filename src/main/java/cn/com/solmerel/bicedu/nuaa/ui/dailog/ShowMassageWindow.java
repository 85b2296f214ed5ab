/*
 * A plain message popup with one confirm button and no result callback. It closes when the button
 * is pressed, or through the tap-to-dismiss view. That view is the popup's own root view, not null
 * as in the prompts that force a choice.
 */
package cn.com.solmerel.bicedu.nuaa.ui.dailog;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import cn.com.solmerel.bicedu.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 消息提示弹窗：一条消息和“确定”，点确定或弹窗外面关闭
 */
public class ShowMassageWindow extends BasePopupWindow {

    public ShowMassageWindow(Activity context, String message) {
        super(context);
        ((TextView) findViewById(R.id.popup_show_message_message_tv)).setText(message);
        findViewById(R.id.popup_show_message_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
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
        // Returning the popup's root view, instead of null, switches on the tap-to-dismiss
        // behaviour that the choice prompts turn off.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_show_message);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_show_message_root_ll);
    }
}
