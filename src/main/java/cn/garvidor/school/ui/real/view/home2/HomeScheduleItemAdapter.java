/*
 * Shows the timed entries of one schedule day as a vertical list of time and content rows, nested
 * inside the rows of HomeScheduleAdapter. The row layout is chosen from the font-size setting into
 * mLayoutId right before each ViewHolder is constructed, and the constructor reads that field.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2ScheduleItemListBean;

public final class HomeScheduleItemAdapter extends AbsAdapter<HomeV2ScheduleItemListBean> {

    private int mLayoutId = -1;

    public HomeScheduleItemAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unrecognised size values fall back to the standard entry layout.
        switch (DataManager.getInstance().getFontSize()){
            case "FONT_SIZE_MIDDLE":
                mLayoutId = R.layout.item_nuaa_home_schedule_item_middle;
                break;
            case "FONT_SIZE_BIG":
                mLayoutId = R.layout.item_nuaa_home_schedule_item_big;
                break;
            default:
                mLayoutId = R.layout.item_nuaa_home_schedule_item;
        }

        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {
        AppCompatTextView mTime;
        AppCompatTextView mContent;
        View mLine;

        private ViewHolder() {
            // Uses the layout picked in onCreateViewHolder just before this constructor runs.
            super(mLayoutId);
            mTime = findViewById(R.id.item_nuaa_home_schedule_item_time_tv);
            mContent = findViewById(R.id.item_nuaa_home_schedule_item_content_tv);
            mLine = findViewById(R.id.item_nuaa_home_schedule_item_line_view);
        }

        @Override
        public void onBindView(int position) {
            HomeV2ScheduleItemListBean item = getItem(position);
            // The separator line is hidden only on the first entry, so lines appear between
            // entries and never above the list. Both branches set visibility because holders are
            // reused at other positions. For example, three entries show a line on rows 1 and 2
            // only.
            if (position == 0) {
                mLine.setVisibility(View.GONE);
            } else {
                mLine.setVisibility(View.VISIBLE);
            }
            mTime.setText(item.getTime());
            mContent.setText(item.getContent());
        }
    }
}
