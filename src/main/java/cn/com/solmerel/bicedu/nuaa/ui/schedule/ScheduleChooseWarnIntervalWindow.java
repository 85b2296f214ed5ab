/*
 * Popup for choosing when a schedule reminder fires, among none and the 5, 10, 30 and 60 minute
 * rows named in the view ids. Each tap clears all five check marks, shows the tapped row's mark,
 * dismisses the window and sends a string code to the listener set through getResult. The codes
 * are row indexes from "0" to "4", not minute counts.
 */
package cn.com.solmerel.bicedu.nuaa.ui.schedule;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.solmerel.bicedu.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 日程Pop框
 *
 */
public class ScheduleChooseWarnIntervalWindow extends BasePopupWindow implements View.OnClickListener{
    private String result = "";

    private FrameLayout noneFL;
    private ImageView noneIV;

    private FrameLayout warn5FL;
    private ImageView warn5IV;

    private FrameLayout warn10FL;
    private ImageView warn10IV;

    private FrameLayout warn30FL;
    private ImageView warn30IV;

    private FrameLayout warn60FL;
    private ImageView warn60IV;

    /**
     * Finds each row and its check icon in the popup view, then registers this window as the click
     * listener for the five rows.
     */
    public ScheduleChooseWarnIntervalWindow(Context context) {
        super(context);
        noneFL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_interval_none_fl);
        noneIV = (ImageView) findViewById(R.id.window_schedule_create_warn_interval_none_iv);

        warn5FL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_interval_5_fl);
        warn5IV = (ImageView) findViewById(R.id.window_schedule_create_warn_interval_5_iv);

        warn10FL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_interval_10_fl);
        warn10IV = (ImageView) findViewById(R.id.window_schedule_create_warn_interval_10_iv);

        warn30FL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_interval_30_fl);
        warn30IV = (ImageView) findViewById(R.id.window_schedule_create_warn_interval_30_iv);

        warn60FL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_interval_60_fl);
        warn60IV = (ImageView) findViewById(R.id.window_schedule_create_warn_interval_60_iv);

        setViewClickListener(this, noneFL, warn5FL, warn10FL, warn30FL, warn60FL);
    }

    /**
     * The show animation is a set that holds only the library's default alpha animation.
     */
    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation defaultAlphaAnimation = getDefaultAlphaAnimation();
        set.addAnimation(defaultAlphaAnimation);
        return set;
    }

    /**
     * The whole popup view is returned as the click-to-dismiss view.
     */
    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    /**
     * Content is inflated from the warn-interval layout.
     */
    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.window_schedule_create_choose_warn_interval);
    }

    @Override
    public View initAnimaView() {
        // "点击外面取消"区域
        return findViewById(R.id.window_schedule_create_warn_interval_fl);
    }

    /**
     * Receives the chosen code. onClick calls it without a null check.
     */
    private OnClickResult onClickResult;

    public interface OnClickResult {
        void onResult(String resultType);
    }

    /**
     * Stores the listener, which must be set before any row can be tapped.
     */
    public void getResult (OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    /**
     * Hides every check mark, so that after onClick only the tapped row's mark is visible.
     */
    private void setInvisible() {
        noneIV.setVisibility(View.INVISIBLE);
        warn5IV.setVisibility(View.INVISIBLE);
        warn10IV.setVisibility(View.INVISIBLE);
        warn30IV.setVisibility(View.INVISIBLE);
        warn60IV.setVisibility(View.INVISIBLE);
    }

    // 0 为无， 5分钟 10分钟 30分钟 60分钟
    @Override
    public void onClick(View v) {
        // Codes sent: none "0", 5 "1", 10 "2", 30 "3", 60 "4". Example: the 30 minute row sends
        // "3", not "30", so the receiver must map the index back to minutes. The window is
        // dismissed before the listener runs. The check mark stays on this instance and shows
        // again the next time the window is shown.
        switch (v.getId()) {
            case R.id.window_schedule_create_warn_interval_none_fl:
                setInvisible();
                noneIV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("0");
                break;
            case R.id.window_schedule_create_warn_interval_5_fl:
                setInvisible();
                warn5IV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("1");
                break;
            case R.id.window_schedule_create_warn_interval_10_fl:
                setInvisible();
                warn10IV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("2");
                break;
            case R.id.window_schedule_create_warn_interval_30_fl:
                setInvisible();
                warn30IV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("3");
                break;
            case R.id.window_schedule_create_warn_interval_60_fl:
                setInvisible();
                warn60IV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("4");
                break;
        }
    }
}
