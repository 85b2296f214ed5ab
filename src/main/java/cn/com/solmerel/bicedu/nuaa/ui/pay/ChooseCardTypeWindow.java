/*
 * Shows a popup with two card options, regular and deputy. Tapping one marks it with its check
 * image, closes the window and passes that option's label string to a listener. The caller
 * registers the listener through getResult before the window is shown, because onClick relies on
 * it being set.
 */
package cn.com.solmerel.bicedu.nuaa.ui.pay;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.solmerel.bicedu.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Description : 选择卡类型PopUp
 */
public class ChooseCardTypeWindow extends BasePopupWindow implements View.OnClickListener {
    /**
     * cardLayout
     */
    private FrameLayout regularFL;
    private ImageView regularIV;
    private FrameLayout deputyFL;
    private ImageView deputyIV;
    /**
     * result
     */
    private String result = "";

    public ChooseCardTypeWindow(Context context) {
        super(context);
        // These lookups come after super(context), and the ids belong to popup_choose_card_type,
        // the layout inflated in onCreatePopupView.
        regularFL = (FrameLayout) findViewById(R.id.popup_choose_card_type_regular_fl);
        regularIV = (ImageView) findViewById(R.id.popup_choose_card_type_regular_iv);
        deputyFL = (FrameLayout) findViewById(R.id.popup_choose_card_type_deputy_fl);
        deputyIV = (ImageView) findViewById(R.id.popup_choose_card_type_deputy_iv);
        /**
         * 设置点击事件
         */
        setViewClickListener(this, regularFL, deputyFL);
    }

    @Override
    protected Animation initShowAnimation() {
        // Passing false lets each added animation keep its own interpolator; the set holds only
        // the default fade.
        AnimationSet set = new AnimationSet(false);
        Animation show = getDefaultAlphaAnimation();
        set.addAnimation(show);
        return set;
    }

    @Override
    public View getClickToDismissView() {
        // The whole popup root is returned as the view whose click dismisses the window.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_choose_card_type);
    }

    @Override
    public View initAnimaView() {
        // Only this inner layout is animated, not the popup root.
        return findViewById(R.id.popup_choose_card_type_ll);
    }

    /**
     * 获取结果回调
     */
    public interface OnClickResult {
        void onResult(String result);
    }

    private OnClickResult onClickResult;

    /**
     * Stores a single listener; a later call replaces the earlier one.
     */
    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 普通卡
             */
            case R.id.popup_choose_card_type_regular_fl:
                // The icon change is made before dismiss, so it is seen only if the same window
                // instance is shown again.
                deputyIV.setVisibility(View.INVISIBLE);
                regularIV.setVisibility(View.VISIBLE);
                this.dismiss();
                // onClickResult is used without a null check, so a tap before getResult has been
                // called throws NullPointerException.
                onClickResult.onResult("普通卡");
                break;
            /**
             * 副卡
             */
            case R.id.popup_choose_card_type_deputy_fl:
                deputyIV.setVisibility(View.VISIBLE);
                regularIV.setVisibility(View.INVISIBLE);
                this.dismiss();
                onClickResult.onResult("副卡");
                break;
            default:
                break;
        }
    }
}
