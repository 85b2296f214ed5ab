package cn.com.solmerel.bicedu.nuaa.ui.schedule;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 日历订阅弹窗：不订阅 0，只订阅会议 1，只订阅校历 2，会议和校历都订阅 3；不选就关掉（点外面、返回键）给 -1。
 * type 是当前的订阅方式，打上勾（-1 时都不打）。
 */
public class ScheduleSubscribeWindow extends BasePopupWindow implements View.OnClickListener {

    private OnClickResult onClickResult;
    /** 这次弹出是否已选了一项；关闭后复位 */
    private boolean chosen;

    public ScheduleSubscribeWindow(BaseActivity context, int type) {
        super(context);
        // The order must match the result codes: index 0 none, 1 meeting, 2 school calendar, 3
        // both.
        int[] checks = {R.id.window_schedule_subscribe_none_iv, R.id.window_schedule_subscribe_meeting_iv,
                R.id.window_schedule_subscribe_school_iv, R.id.window_schedule_subscribe_all_iv};
        // Out-of-range types such as -1 leave every check mark hidden.
        if (type >= 0 && type < checks.length) {
            ((ImageView) findViewById(checks[type])).setVisibility(View.VISIBLE);
        }
        setViewClickListener(this, findViewById(R.id.window_schedule_subscribe_none_fl),
                findViewById(R.id.window_schedule_subscribe_meeting_fl),
                findViewById(R.id.window_schedule_subscribe_school_fl),
                findViewById(R.id.window_schedule_subscribe_all_fl));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing without a choice reports -1. chosen is then reset so the next showing
                // starts fresh.
                if (!chosen) {
                    result(-1);
                }
                chosen = false;
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        // Only a fade is used, with no other motion.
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
        return createPopupById(R.layout.window_schedule_subscribe);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.window_schedule_subscribe_ll);
    }

    @Override
    public void onClick(View v) {
        // chosen must be set before dismiss(). If the dismiss listener runs inside dismiss(), it
        // would otherwise report -1 ahead of the real choice.
        chosen = true;
        dismiss();
        // The result is sent after dismiss, so the callback runs with the window already closing.
        switch (v.getId()) {
            case R.id.window_schedule_subscribe_none_fl:
                result(0);
                break;
            case R.id.window_schedule_subscribe_meeting_fl:
                result(1);
                break;
            case R.id.window_schedule_subscribe_school_fl:
                result(2);
                break;
            case R.id.window_schedule_subscribe_all_fl:
                result(3);
                break;
        }
    }

    private void result(int type) {
        // With no callback set, choices are dropped.
        if (onClickResult != null) {
            onClickResult.onResult(type);
        }
    }

    public interface OnClickResult {
        void onResult(int type);
    }

    /**
     * Only one callback is kept; a later call replaces it.
     */
    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }
}
