/*
 * Popup for picking how a schedule repetition is bounded, from three rows. Tapping a row shows
 * only that row's check mark, dismisses the window and reports a string code to the listener
 * registered through getResult. The window fades in with the library's default alpha animation.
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
public class ScheduleChooseDayRepetitionTypeWindow extends BasePopupWindow implements View.OnClickListener{
    private String result = "";

    private FrameLayout noneFL;
    private ImageView noneIV;

    private FrameLayout countFL;
    private ImageView countIV;

    private FrameLayout untilFL;
    private ImageView untilIV;

    /**
     * Finds the three rows and their check icons in the popup view, then registers this window as
     * the click listener for the three rows.
     */
    public ScheduleChooseDayRepetitionTypeWindow(Context context) {
        super(context);
        noneFL = (FrameLayout) findViewById(R.id.window_schedule_create_repetition_type_none_fl);
        noneIV = (ImageView) findViewById(R.id.window_schedule_create_repetition_type_none_iv);
        countFL = (FrameLayout) findViewById(R.id.window_schedule_create_repetition_type_count_fl);
        countIV = (ImageView) findViewById(R.id.window_schedule_create_repetition_type_count_iv);
        untilFL = (FrameLayout) findViewById(R.id.window_schedule_create_repetition_type_until_fl);
        untilIV = (ImageView) findViewById(R.id.window_schedule_create_repetition_type_until_iv);

        setViewClickListener(this, noneFL, countFL, untilFL);
    }

    /**
     * The show animation is a set that holds only the default alpha animation.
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
     * Content is inflated from the repetition-type layout.
     */
    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.window_schedule_create_choose_repetion_type);
    }

    @Override
    public View initAnimaView() {
        // "点击外面取消"区域
        return findViewById(R.id.window_schedule_create_repetition_type_fl);
    }

    private OnClickResult onClickResult;

    public interface OnClickResult {
        void onResult(String resultType);
    }

    /**
     * Stores the listener that onClick calls with no null check, so it must be registered before
     * any row can be tapped.
     */
    public void getResult (OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    /**
     * Codes sent: none row "1", count row "2", until row "3". The check marks live on this
     * instance, so showing the same window again displays the last choice. The window is dismissed
     * before the listener runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.window_schedule_create_repetition_type_none_fl:
                noneIV.setVisibility(View.VISIBLE);
                countIV.setVisibility(View.INVISIBLE);
                untilIV.setVisibility(View.INVISIBLE);
                dismiss();
                onClickResult.onResult("1");
                break;
            case R.id.window_schedule_create_repetition_type_count_fl:
                noneIV.setVisibility(View.INVISIBLE);
                countIV.setVisibility(View.VISIBLE);
                untilIV.setVisibility(View.INVISIBLE);
                dismiss();
                onClickResult.onResult("2");
                break;
            case R.id.window_schedule_create_repetition_type_until_fl:
                noneIV.setVisibility(View.INVISIBLE);
                countIV.setVisibility(View.INVISIBLE);
                untilIV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("3");
                break;
        }
    }
}
