/*
 * Shows one schedule event received as a Serializable extra under "data": its title, time,
 * category icon with Chinese and English labels, location and description; the back icon closes
 * the screen.
 */
package cn.com.solmerel.bicedu.nuaa.ui.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.DateUtil;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.schedule.bean.CaleventsBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 日程详情
 */
@ContentView(R.layout.activity_schedule_item)
public class ScheduleItemActivity extends BaseActivity {

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_schedule_item_title_tv)
    private TextView scheduleTitleTV;
    @ViewInject(R.id.activity_schedule_item_time_tv)
    private TextView timeTV;
    @ViewInject(R.id.activity_schedule_item_type_iv)
    private ImageView typeIV;
    @ViewInject(R.id.activity_schedule_item_type_zh_tv)
    private TextView typeZhTV;
    @ViewInject(R.id.activity_schedule_item_type_en_tv)
    private TextView typeEnTV;
    @ViewInject(R.id.activity_schedule_item_location_tv)
    private TextView locationTV;
    @ViewInject(R.id.activity_schedule_item_description_tv)
    private TextView descriptionTV;
    private String personnelStr;
    private String departmentStr;
    private String descriptionStr;
    /**
     * Self reference used as the Context for the error toast.
     */
    ScheduleItemActivity mActivity;

    @Override
    public void destroy() {
    }

    /**
     * Reads the event from the intent extras; without any extras it only shows a data error toast.
     */
    @Override
    public void onStartInit() {
        mActivity = this;
        titleTV.setText("日程");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            CaleventsBean.CaleventBean item = (CaleventsBean.CaleventBean) bundle.getSerializable("data");
            scheduleTitleTV.setText(item.getTitle());
            // All-day events show startDateInfo unchanged; other events show the date from the
            // start timestamp, two spaces, then the start and stop times joined by 到.
            if (item.getStartDateInfo().contains("全天")) {
                timeTV.setText(item.getStartDateInfo());
            } else {
                timeTV.setText(DateUtil.stampToDate(item.getStart()) + "  " + item.getStartTime() + "到" + item.getStopTime());
            }
            // Chooses the icon and labels from the category name; a name matching no case keeps
            // whatever the layout shows.
            switch (item.getCategoryName()) {
                case "校历":
                    typeIV.setImageResource(R.drawable.schedule_school_img);
                    typeZhTV.setText("校历");
                    typeEnTV.setText("Calendar");
                    break;
                case "会议日历":
                    typeIV.setImageResource(R.drawable.schedule_meeting_img);
                    typeZhTV.setText("会议");
                    typeEnTV.setText("conference");
                    break;
                case "课程表":
                    typeIV.setImageResource(R.drawable.schedule_timetable_img);
                    typeZhTV.setText("课程表");
                    typeEnTV.setText("Curriculum Schedule");
                    break;
                case "我的日历":
                    typeIV.setImageResource(R.drawable.schedule_my_meeting_img);
                    typeZhTV.setText("我的日程");
                    typeEnTV.setText("My Schedule");
                    break;
            }
            typeEnTV.setText(item.getCategoryName());
            locationTV.setText(item.getLocation());
            descriptionTV.setText(item.getDescription());
        } else {
            Toast.makeText(mActivity, "数据错误！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound by xUtils to the top bar's back icon, which finishes the activity.
     */
    @Event(value = {R.id.view_top_bar_back_iv})
    private void onScheduleItemClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                this.finish();
                break;
        }
    }
}
