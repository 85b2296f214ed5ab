/*
 * Binds a list of event beans to rows of item_schedule_event, one row per bean. getView reuses
 * recycled rows through a Holder whose views xUtils injects once and which is stored as the row's
 * tag. It then fills in the time, the category and a colour swatch, plus the optional title,
 * description and location sections. Every visibility is set in both branches, because a recycled
 * row keeps whatever the previous bean left.
 */
package cn.com.solmerel.bicedu.nuaa.ui.schedule;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.MyBaseAdapter;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.schedule.bean.CaleventsBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScheduleEventAdapter extends MyBaseAdapter {
    /**
     * Twelve colours picked by a bean's bgColor, counted from 1: bgColor 1 gives "#7BD148" and 12
     * gives "#B1365F". Any value outside 1 to 12 throws ArrayIndexOutOfBoundsException in getView.
     */
    private String[] bgColors = new String[]{"#7BD148","#5484ED","#A4BDFC","#46D6DB","#7AE7BF","#51B749","#FBD75B","#FFB878","#FF887C","#DC2127","#DBADFF","#B1365F"};
    public ScheduleEventAdapter(BaseActivity mActivity, List mList) {
        super(mActivity, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_schedule_event, null);
            holder = new Holder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The top view is hidden on the first row and the bottom view on the last, so a list with
        // a single bean hides both.
        if (position == 0) {
            holder.topV.setVisibility(View.INVISIBLE);
        } else {
            holder.topV.setVisibility(View.VISIBLE);
        }
        if (position == mList.size() - 1) {
            holder.bottomV.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomV.setVisibility(View.VISIBLE);
        }
        CaleventsBean.CaleventBean bean = (CaleventsBean.CaleventBean) mList.get(position);
        // If the start date info contains "全天", it is shown as it is. Otherwise the row shows the
        // start and stop times joined by a dash, so "09:00" and "10:00" give "09:00-10:00".
        if (bean.getStartDateInfo().contains("全天")){
            holder.timeTV.setText(bean.getStartDateInfo());
        }else{
            holder.timeTV.setText(bean.getStartTime() + "-" + bean.getStopTime());
        }
        holder.typeTV.setText(bean.getCategoryName());
        holder.typeIV.setBackgroundColor(Color.parseColor(bgColors[bean.getBgColor()-1]));
        // TextUtils.isEmpty treats null and "" alike, and GONE removes the section's space, so an
        // empty field leaves no gap in the row.
        if (TextUtils.isEmpty(bean.getTitle())) {
            holder.contentLL.setVisibility(View.GONE);
        } else {
            holder.contentLL.setVisibility(View.VISIBLE);
            holder.contentTV.setText(bean.getTitle());
        }
        if (TextUtils.isEmpty(bean.getDescription())) {
            holder.personnelLL.setVisibility(View.GONE);
        } else {
            holder.personnelLL.setVisibility(View.VISIBLE);
            holder.personnelTV.setText(bean.getDescription());
        }
        if (TextUtils.isEmpty(bean.getLocation())) {
            holder.addressLL.setVisibility(View.GONE);
        } else {
            holder.addressLL.setVisibility(View.VISIBLE);
            holder.addressTV.setText(bean.getLocation());
        }
        return convertView;
    }

    public static class Holder {
        @ViewInject(R.id.item_schedule_top_v)
        private RelativeLayout topV;
        @ViewInject(R.id.item_schedule_time_tv)
        private TextView timeTV;
        @ViewInject(R.id.item_schedule_type_iv)
        private ImageView typeIV;
        @ViewInject(R.id.item_schedule_type_tv)
        private TextView typeTV;
        @ViewInject(R.id.item_schedule_content_ll)
        private LinearLayout contentLL;
        @ViewInject(R.id.item_schedule_content_tv)
        private TextView contentTV;
        @ViewInject(R.id.item_schedule_personnel_ll)
        private LinearLayout personnelLL;
        @ViewInject(R.id.item_schedule_personnel_tv)
        private TextView personnelTV;
        @ViewInject(R.id.item_schedule_address_ll)
        private LinearLayout addressLL;
        @ViewInject(R.id.item_schedule_address_tv)
        private TextView addressTV;
        @ViewInject(R.id.item_schedule_bottom_v)
        private RelativeLayout bottomV;
    }

}
