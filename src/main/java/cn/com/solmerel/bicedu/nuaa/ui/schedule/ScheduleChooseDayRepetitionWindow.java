/*
 * Popup for choosing how often a schedule repeats, from five rows: none, day, week, month and
 * year. A tap clears every check mark through setInvisibility, shows the tapped row's mark,
 * dismisses the window and passes a string code to the listener from getResult. The codes run from
 * "3" to "7" and differ from the codes of the repetition-type window.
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
public class ScheduleChooseDayRepetitionWindow extends BasePopupWindow implements View.OnClickListener {
    private String result = "";

    private FrameLayout noneFL;
    private ImageView noneIV;

    private FrameLayout dayFL;
    private ImageView dayIV;

    private FrameLayout weekFL;
    private ImageView weekIV;

    private FrameLayout monthFL;
    private ImageView monthIV;

    private FrameLayout yearFL;
    private ImageView yearIV;

    /**
     * Finds each row and its check icon in the popup view, then listens for clicks on the five
     * rows only.
     */
    public ScheduleChooseDayRepetitionWindow(Context context) {
        super(context);

        noneFL = (FrameLayout) findViewById(R.id.window_schedule_create_repetition_none_fl);
        noneIV = (ImageView) findViewById(R.id.window_schedule_create_repetition_none_iv);

        dayFL = (FrameLayout) findViewById(R.id.window_schedule_create_repetition_day_fl);
        dayIV = (ImageView) findViewById(R.id.window_schedule_create_repetition_day_iv);

        weekFL = (FrameLayout) findViewById(R.id.window_schedule_create_repetition_week_fl);
        weekIV = (ImageView) findViewById(R.id.window_schedule_create_repetition_week_iv);

        monthFL = (FrameLayout) findViewById(R.id.window_schedule_create_repetition_month_fl);
        monthIV = (ImageView) findViewById(R.id.window_schedule_create_repetition_month_iv);

        yearFL = (FrameLayout) findViewById(R.id.window_schedule_create_repetition_year_fl);
        yearIV = (ImageView) findViewById(R.id.window_schedule_create_repetition_year_iv);

        setViewClickListener(this, noneFL, dayFL, weekFL, monthFL, yearFL);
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
     * Content is inflated from the repetition layout.
     */
    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.window_schedule_create_choose_repetition);
    }

    @Override
    public View initAnimaView() {
        // "点击外面取消"区域
        return findViewById(R.id.window_schedule_create_repetition_root_ll);
    }

    private OnClickResult onClickResult;

    public interface OnClickResult {
        void onResult(String resultType);
    }

    /**
     * Stores the listener that onClick calls with no null check, so it must be set before the
     * window is shown.
     */
    public void getResult (OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    /**
     * Hides all five check marks. onClick calls it first so that exactly one mark is visible after
     * each tap.
     */
    private void setInvisibility() {
        noneIV.setVisibility(View.INVISIBLE);
        dayIV.setVisibility(View.INVISIBLE);
        weekIV.setVisibility(View.INVISIBLE);
        monthIV.setVisibility(View.INVISIBLE);
        yearIV.setVisibility(View.INVISIBLE);
    }

    /**
     * Codes sent: day "3", week "4", month "5", year "6", none "7". Example: tapping the week row
     * hides every mark, shows weekIV, dismisses the window and reports "4". The mark stays on this
     * instance, so it shows again the next time the window is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.window_schedule_create_repetition_none_fl:
                setInvisibility();
                noneIV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("7");
                break;
            case R.id.window_schedule_create_repetition_day_fl:
                setInvisibility();
                dayIV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("3");
                break;
            case R.id.window_schedule_create_repetition_week_fl:
                setInvisibility();
                weekIV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("4");
                break;
            case R.id.window_schedule_create_repetition_month_fl:
                setInvisibility();
                monthIV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("5");
                break;
            case R.id.window_schedule_create_repetition_year_fl:
                setInvisibility();
                yearIV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("6");
                break;
        }
    }
}
