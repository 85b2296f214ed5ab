/*
 * Shows a popup with five tappable option frames, each with its own marker image, and reports the
 * tapped option as a code string from "0" to "4". The constructor registers this window as the
 * click handler of the five frames. onClick hides every marker, shows the tapped one, dismisses
 * the popup and then passes the code to the listener stored by getResult. That listener has to be
 * set before the first tap, because onClick calls it without checking for null.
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

public class ScheduleChooseWarnTimeWindow extends BasePopupWindow implements View.OnClickListener {
    public ScheduleChooseWarnTimeWindow(Context context) {
        super(context);
        setViewClickListener(this, noneFL, warn5FL, warn10FL, warn1FL, warn12FL);
    }



    /**
     * The show animation is a set holding only the base class's default alpha animation; false
     * means the set does not force one shared interpolator on its children.
     */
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
        return createPopupById(R.layout.window_schedule_create_choose_warn_time);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.window_schedule_create_warn_time_fl);
    }

    private String result = "";

    /**
     * Stores the listener that onClick calls; it returns nothing, and a later call replaces the
     * earlier listener.
     */
    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    private OnClickResult onClickResult;

    public interface OnClickResult {
        public void onResult(String iconPath);
    }

        /**
         * These lookups run as instance initializers after super(context) returns and before the
         * constructor body, so the frames are already assigned when setViewClickListener receives
         * them, and the popup view must exist by then.
         */
        private FrameLayout noneFL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_time_none_fl);
    private ImageView noneIV = (ImageView) findViewById(R.id.window_schedule_create_warn_time_none_iv);
    private FrameLayout warn5FL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_time_5_fl);
    private ImageView warn5IV = (ImageView) findViewById(R.id.window_schedule_create_warn_time_5_iv);
    private FrameLayout warn10FL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_time_10_fl);
    private ImageView warn10IV = (ImageView) findViewById(R.id.window_schedule_create_warn_time_10_iv);
    private FrameLayout warn1FL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_time_1_fl);
    private ImageView warn1IV = (ImageView) findViewById(R.id.window_schedule_create_warn_time_1_iv);
    private FrameLayout warn12FL = (FrameLayout) findViewById(R.id.window_schedule_create_warn_time_12_fl);
    private ImageView warn12IV = (ImageView) findViewById(R.id.window_schedule_create_warn_time_12_iv);

    /**
     * Hides all five markers with INVISIBLE, which keeps their layout space, so after onClick
     * shows one marker exactly one is visible.
     */
    private void setInvisible() {
        noneIV.setVisibility(View.INVISIBLE);
        warn5IV.setVisibility(View.INVISIBLE);
        warn10IV.setVisibility(View.INVISIBLE);
        warn1IV.setVisibility(View.INVISIBLE);
        warn12IV.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Codes follow the order of the cases: the none frame gives "0", then the 5, 10, 1 and 12
        // frames give "1" to "4", so a code does not equal the number in its frame's id. dismiss
        // runs before onResult, so the listener is called once the window is already closing.
        switch (v.getId()) {
            case R.id.window_schedule_create_warn_time_none_fl:
                setInvisible();
                noneIV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("0");
                break;
            case R.id.window_schedule_create_warn_time_5_fl:
                setInvisible();
                warn5IV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("1");
                break;
            case R.id.window_schedule_create_warn_time_10_fl:
                setInvisible();
                warn10IV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("2");
                break;
            case R.id.window_schedule_create_warn_time_1_fl:
                setInvisible();
                warn1IV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("3");
                break;
            case R.id.window_schedule_create_warn_time_12_fl:
                setInvisible();
                warn12IV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("4");
                break;
            default:
                break;
        }
    }
}
