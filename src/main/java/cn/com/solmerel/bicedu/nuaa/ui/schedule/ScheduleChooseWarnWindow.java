/*
 * Shows a popup with three option frames for minute, hour and day, each with a marker image, and
 * reports the tapped one as "1", "2" or "3". The constructor registers this window as the click
 * handler of the three frames, whose fields are looked up as instance initializers after
 * super(context) returns. onClick shows only the tapped marker, dismisses the popup and then calls
 * the listener stored by getResult. That listener must be set before the first tap, because it is
 * called without a null check.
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

public class ScheduleChooseWarnWindow extends BasePopupWindow implements View.OnClickListener {
    public ScheduleChooseWarnWindow(Context context) {
        super(context);
        setViewClickListener(this, minuteFL, hourFL, dayFL);
    }



    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.window_schedule_create_choose_warn);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.window_schedule_create_warn_fl);
    }

    private String result = "";

    /**
     * Stores the listener that onClick calls; a later call replaces the earlier one.
     */
    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    private OnClickResult onClickResult;

    public interface OnClickResult {
        public void onResult(String iconPath);
    }

    private FrameLayout minuteFL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_minute_fl);
    private ImageView minutIV = (ImageView) findViewById(R.id.window_schedule_create_warn_minute_iv);
    private FrameLayout hourFL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_hour_fl);
    private ImageView hourIV = (ImageView) findViewById(R.id.window_schedule_create_warn_hour_iv);
    private FrameLayout dayFL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_day_fl);
    private ImageView dayIV = (ImageView) findViewById(R.id.window_schedule_create_warn_day_iv);

    @Override
    public void onClick(View v) {
        // Each case sets all three markers itself instead of resetting them first, so exactly one
        // is visible afterwards. Unlike the five-option chooser, no "0" code is produced here.
        switch (v.getId()) {
            case R.id.window_schedule_create_warn_minute_fl:
                minutIV.setVisibility(View.VISIBLE);
                hourIV.setVisibility(View.INVISIBLE);
                dayIV.setVisibility(View.INVISIBLE);
                dismiss();
                onClickResult.onResult("1");
                break;
            case R.id.window_schedule_create_warn_hour_fl:
                minutIV.setVisibility(View.INVISIBLE);
                hourIV.setVisibility(View.VISIBLE);
                dayIV.setVisibility(View.INVISIBLE);
                dismiss();
                onClickResult.onResult("2");
                break;
            case R.id.window_schedule_create_warn_day_fl:
                minutIV.setVisibility(View.INVISIBLE);
                hourIV.setVisibility(View.INVISIBLE);
                dayIV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("3");
                break;
            default:
                break;
        }
    }
}
