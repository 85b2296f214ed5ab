/*
 * Renders a vertical list of schedule days, each with a title, a date and its own nested list of
 * entries. Like the other font-aware adapters here, it chooses the row layout from the font-size
 * setting into mLayoutId just before constructing a ViewHolder, whose constructor reads that
 * field. Each bound row builds a HomeScheduleItemAdapter for its entries and shows a no-data label
 * when there are none.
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
import cn.garvidor.school.ui.real.bean.HomeV2ScheduleItemBean;

public final class HomeScheduleAdapter extends AbsAdapter<HomeV2ScheduleItemBean> {

    private int mLayoutId = -1;

    public HomeScheduleAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unrecognised size values use the standard layout.
        switch (DataManager.getInstance().getFontSize()){
            case "FONT_SIZE_MIDDLE":
                mLayoutId = R.layout.item_nuaa_home_schedule_middle;
                break;
            case "FONT_SIZE_BIG":
                mLayoutId = R.layout.item_nuaa_home_schedule_big;
                break;
            default:
                mLayoutId = R.layout.item_nuaa_home_schedule;
        }

        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {
        AppCompatTextView mTitle;//标题
        AppCompatTextView mDate;//日期
        RecyclerView itemRV;//日程item recycler view
        AppCompatTextView mNoDataTV;

        private  ViewHolder() {
            // Takes the layout chosen in onCreateViewHolder immediately before this holder was
            // created.
            super(mLayoutId);
            mTitle =  findViewById(R.id.item_nuaa_home_schedule_title_tv);
            mDate =  findViewById(R.id.item_nuaa_home_schedule_date_tv);
            mNoDataTV = findViewById(R.id.item_nuaa_home_schedule_no_data_tv);
            itemRV =  findViewById(R.id.item_nuaa_home_schedule_rv);
        }

        @Override
        public void onBindView(int position) {
            HomeV2ScheduleItemBean item = getItem(position);

            // A new inner adapter is made on every bind, so a recycled row never keeps the
            // previous day's entries.
            HomeScheduleItemAdapter itemAdapter = new HomeScheduleItemAdapter(getContext());
            itemRV.setAdapter(itemAdapter);
            itemAdapter.setData(item.getScheduleItemListList());
            // An empty entry list shows the no-data text instead; the list must be non-null,
            // because size() is called on it directly.
            if (item.getScheduleItemListList().size() > 0) {
                mNoDataTV.setVisibility(View.GONE);
            } else {
                mNoDataTV.setVisibility(View.VISIBLE);
            }
            mTitle.setText(item.getTitle());
            mDate.setText(item.getDate());
        }
    }
}
