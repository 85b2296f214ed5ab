/*
 * Renders update log entries in a RecyclerView as a vertical timeline, one row per entry. The
 * constructor resolves a theme color once from stored system info, and every bound row uses it for
 * its time text. Both the header count and the footer count are zero, and every position reports
 * the content type. As a result, each adapter position is also the index into the list passed to
 * the constructor. That list is held by reference rather than copied.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.mine.bean.MineUpdateLogItemBean;

import java.util.List;

/**
 * Des:版本更新日志列表adapter
 */
public class MineUpdateLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the context for inflating every row layout.
     */
    private BaseActivity mActivity;
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Both counts are zero, so getItemCount equals the list size and positions need no offset.
     */
    private static final int HEAD_COUNT = 0;
    private static final int FOOT_COUNT = 0;
    private List<MineUpdateLogItemBean> mList;
    /**
     * An ARGB color int resolved once in the constructor and applied to the time text of every
     * bound row.
     */
    int themeColor;

    public MineUpdateLogAdapter(BaseActivity acitvity, List<MineUpdateLogItemBean> list) {
        this.mActivity = acitvity;
        this.mList = list;
        // The stored value is cast to String. A null or empty value falls back to #31A0F5. A
        // non-empty value that is not a valid color string makes Color.parseColor throw
        // IllegalArgumentException, so the constructor fails.
        String colorStr = (String) SPUtils.getSysInfo(BaseApplication.mApp,
                "sysThemeColor","");
        themeColor = Color.parseColor(TextUtils.isEmpty(colorStr) ? "#31A0F5" : colorStr);
    }

    /**
     * @return 获取内容条数
     */
    public int getContentSize() {
        // Reads the list on every call, so the count follows additions and removals made to the
        // same list object.
        return mList.size();
    }

    /**
     * Holds the four views of one row, looked up once per inflated view so binding does not search
     * the view tree again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView timeTV, contentTV,versionNameTV;
        private View timeLineTopV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            timeTV = (TextView) itemView.findViewById(R.id.item_mine_update_log_time_tv);
            contentTV = (TextView) itemView.findViewById(R.id.item_mine_update_log_content_tv);
            versionNameTV = (TextView) itemView.findViewById(R.id.item_mine_update_log_versionName_tv);
            timeLineTopV = itemView.findViewById(R.id.item_mine_update_log_time_line_top_view);
        }
    }

    /**
     * Reports the content type at every position, so onCreateViewHolder inflates the update log
     * row layout.
     */
    @Override
    public int getItemViewType(int position) {
        getContentSize();
        return TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Chooses the layout by view type. Passing parent with attachToRoot false lets the
        // RecyclerView size and attach the row itself.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_setup_feedback_image, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_update_log, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_setup_feedback_image, parent, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder rows receive data; other holder types are left exactly as inflated.
        if (holder instanceof ItemViewHolder) {//普通类型的item
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The first entry hides the line segment above its time marker, so the timeline starts
            // at that row. Rows are recycled, so the else branch must restore visibility when a
            // row that showed position 0 is reused at another position.
            if (position == 0) {
                itemHolder.timeLineTopV.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.timeLineTopV.setVisibility(View.VISIBLE);
            }
            itemHolder.timeTV.setTextColor(themeColor);
            // The position indexes the list directly because HEAD_COUNT is zero, so position 3
            // shows mList.get(3). The getters return empty text for null fields.
            itemHolder.timeTV.setText(mList.get(position).getTime());
            itemHolder.contentTV.setText(mList.get(position).getLog());
            itemHolder.versionNameTV.setText(mList.get(position).getVersionName());
        }
    }

    @Override
    public int getItemCount() {
        // With no header or footer this is just the list size, so an empty list shows no rows.
        return getContentSize() + HEAD_COUNT + FOOT_COUNT;
    }

    /**
     * Empty holders for the header and footer view types.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {

        public FootHolder(View itemView) {
            super(itemView);
        }
    }

}
