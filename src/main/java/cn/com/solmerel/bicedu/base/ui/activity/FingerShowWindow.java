/*
 * Popup built from the popup_finger_show layout that fades in on show. It shows two lines of
 * status text, which callers change through the two setters. Taps on its confirm label go to a
 * listener set through getResult.
 */
package cn.com.solmerel.bicedu.base.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import cn.com.solmerel.bicedu.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Description：程序内指纹提示弹窗
 */
public class FingerShowWindow extends BasePopupWindow implements View.OnClickListener {
    
    private TextView messageTV, accountTV, confirmTV;
    private OnClickResult onClickResult;

    public FingerShowWindow(Context context) {
        super(context);
        
        // findViewById works here because the base constructor has already built the view returned
        // by onCreatePopupView.
        messageTV = (TextView) findViewById(R.id.popup_finger_message_tv);
        accountTV = (TextView) findViewById(R.id.popup_finger_account_tv);
        confirmTV = (TextView) findViewById(R.id.popup_finger_confirm_tv);
        
        confirmTV.setOnClickListener(this);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_finger_root_ll);
    }

    @Override
    protected Animation initShowAnimation() {
        // The set does not share one interpolator, and it holds only the default alpha fade.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_finger_show);
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }
    
    public void setMessageTV(String mess){
        // A null argument becomes empty text, so setText never receives null.
        messageTV.setText(mess == null ? "" : mess);
    }
    
    public void setAccountTV(String accc){
        accountTV.setText(accc == null ? "" : accc);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.popup_finger_confirm_tv:
                // The listener must be set through getResult before the label is tapped, because
                // it is called without a check.
                onClickResult.onResult();
                break;
        }
    }
    
    public interface OnClickResult{
        void onResult();
    }
    
    public void getResult(OnClickResult result){
        this.onClickResult = result;
    }
}
