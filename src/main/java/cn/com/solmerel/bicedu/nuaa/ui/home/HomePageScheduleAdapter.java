/*
 * Shows schedule beans in a RecyclerView through a header, content and footer scheme in which
 * HEAD_COUNT and FOOT_COUNT are both 0, so every position is a content row and the position equals
 * the list index. getItemViewType picks a type for each position, onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder fills the row according to its holder class. Taps on
 * a content row are passed as a list index to the listener given to setOnItemClickListener, if one
 * is set. The list is held by reference, so the caller changes it and then notifies the adapter.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageScheduleBean;

import java.util.List;

public class HomePageScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A HEAD_COUNT above 0 would shift every content position by that amount; onBindViewHolder and
     * the click handler subtract it back.
     */
    private final static int HEAD_COUNT = 0;//头布局个数
    private final static int FOOT_COUNT = 0;//底部布局个数
    private final static int TYPE_HEAD = 0;//头布局类型
    /**
     * The type codes only need to differ from one another, because RecyclerView keeps a separate
     * recycling pool for each type.
     */
    private final static int TYPE_FOOTER = 2;//底部布局类型
    private final static int TYPE_CONTENT = 1;//内容布局的类型

    private List<HomepageScheduleBean> mBodyData;
    private BaseActivity mActivity;
    private int mType;

    public HomePageScheduleAdapter(BaseActivity activity, List<HomepageScheduleBean> list, int type) {
        mActivity = activity;
        mBodyData = list;
        mType = type;
    }


    @Override
    public int getItemViewType(int position) {
        // Example with 3 items: with both counts 0, positions 0 to 2 fail both checks and return
        // TYPE_CONTENT. With HEAD_COUNT 1 and FOOT_COUNT 1 there would be 5 rows: 0 is the head (0
        // < 1), 4 is the footer (4 >= 3 + 1), and 1 to 3 are content.
        int dataCount = getContentSize();
        if (HEAD_COUNT != 0 && position < HEAD_COUNT) {
            //头部View
            return TYPE_HEAD;
        } else if (FOOT_COUNT != 0 && position >= (dataCount + HEAD_COUNT)) {
            //底部View
            return TYPE_FOOTER;
        } else {
            //内容View
            return TYPE_CONTENT;
        }
    }

    /**
     * Counts content rows only, leaving out header and footer rows.
     */
    public int getContentSize() {
        return mBodyData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than head or content gets the footer layout.
        if (viewType == TYPE_HEAD) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_head, parent, false);
            return new HeadHolder(v);
        } else if (viewType == TYPE_CONTENT) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_schedule, parent, false);
            return new BodyHolder(v);
        } else {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_foot, parent, false);
            return new FootHolder(v);
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Header and footer holders hold no views, so nothing is bound for them.
        if (holder instanceof HeadHolder) {

        } else if (holder instanceof BodyHolder) {

            final BodyHolder bodyHolder = (BodyHolder) holder;
            // Subtracting HEAD_COUNT turns the adapter position into an index in mBodyData.
            final HomepageScheduleBean bean = mBodyData.get(position - HEAD_COUNT);
            bodyHolder.title.setText(bean.getTitle());
            bodyHolder.time.setText(bean.getTime());

            // The type view is hidden when empty, but its text is still set below, so a recycled
            // row does not keep the previous item's type text.
            if (TextUtils.isEmpty(bean.getType())) {
                ((BodyHolder) holder).type.setVisibility(View.GONE);
            } else {
                ((BodyHolder) holder).type.setVisibility(View.VISIBLE);
            }
            bodyHolder.type.setText(bean.getType());
            bodyHolder.address.setText(bean.getAddress());

            ((BodyHolder) holder).rootLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Uses the position captured at bind time, converted to the list index the
                        // row was bound with.
                        mOnItemClickListener.onClick(position - HEAD_COUNT);
                    }
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        // Example: 5 beans with both counts 0 give 5 rows.
        return mBodyData.size() + HEAD_COUNT + FOOT_COUNT;
    }

    private class HeadHolder extends RecyclerView.ViewHolder {


        public HeadHolder(View v) {
            super(v);

        }
    }

    private class BodyHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLL;

        private TextView title;
        private TextView time;
        private TextView type;
        private TextView address;

        public BodyHolder(View v) {
            super(v);

            rootLL = v.findViewById(R.id.item_homepage_schedule_root_ll);

            title = v.findViewById(R.id.item_homepage_schedule_title_tv);
            time = v.findViewById(R.id.item_homepage_schedule_time_tv);
            type = v.findViewById(R.id.item_homepage_schedule_type_tv);
            address = v.findViewById(R.id.item_homepage_schedule_address_tv);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {


        public FootHolder(View v) {
            super(v);

        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Callers implement both methods; this adapter's click handler passes the list index to
     * onClick.
     */
    public interface OnItemClickListener {

        void onClick(int pos);

        void onLongClick(int pos);
    }

}
