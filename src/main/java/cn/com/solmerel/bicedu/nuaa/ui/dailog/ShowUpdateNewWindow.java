/*
 * A new-version popup that shows the update notes and offers later and update-now buttons. Each
 * button dismisses first and then reports through OnClickResult as (0, false) or (1, true). There
 * is no dismiss listener, unlike the login prompt, so a back-key close reports nothing. getResult
 * must be called before either button is pressed.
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
 * 新版本提示弹窗：显示更新内容；“以后再说”给 (0, false)，“立即更新”给 (1, true)
 */
public class ShowUpdateNewWindow extends BasePopupWindow implements View.OnClickListener {

    private OnClickResult onClickResult;

    public ShowUpdateNewWindow(Activity context, String content) {
        super(context);
        ((TextView) findViewById(R.id.popup_show_update_new_content_tv)).setText(content);
        // Both buttons share this class's onClick, which tells them apart by view id.
        setViewClickListener(this, findViewById(R.id.popup_show_update_new_cancel_tv), findViewById(R.id.popup_show_update_new_confirm_tv));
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
        return createPopupById(R.layout.popup_show_update_new);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_show_update_new_root_ll);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the result is reported, so the callback runs with the
        // window already closing.
        dismiss();
        switch (v.getId()) {
            case R.id.popup_show_update_new_cancel_tv:
                onClickResult.onResult(0, false);
                break;
            case R.id.popup_show_update_new_confirm_tv:
                onClickResult.onResult(1, true);
                break;
        }
    }

    public interface OnClickResult {
        void onResult(int position, boolean isSuccess);
    }

    public void getResult(OnClickResult result) {
        this.onClickResult = result;
    }
}
