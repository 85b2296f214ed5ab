/*
 * Shows a list of HomePageMenusListBean entries as popup rows, each with an optional icon and a
 * name, and reports row taps through a listener. Every position is reported as the content type,
 * and HEAD_COUNT and FOOT_COUNT are zero, so the item count equals the list size and each adapter
 * position is the list index. onCreateViewHolder inflates the row layout and keeps its views in a
 * BodyHolder. onBindViewHolder fills those views and attaches a click handler that passes the list
 * index. The click listener is looked up at tap time, so setOnItemClickListener can be called
 * before or after the rows are bound.
 */
package cn.com.solmerel.bicedu.nuaa.popup.widget;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusListBean;

import java.util.List;

public class ListPopupV2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 标示当前Item是哪个Item，如果是头部或者尾部则没有数据
     */
    private static final int TYPE_HEAD = 0;

    private static final int TYPE_CONTENT = 1;

    private static final int TYPE_FOOTER = 2;

    /**
     * Offsets between adapter positions and list indices. With both at zero, position 3 binds
     * mBodyData index 3. Raising them also needs getItemViewType to return the head and foot types
     * for those positions.
     */
    private static final int HEAD_COUNT = 0;
    private static final int FOOT_COUNT = 0;

    private BaseActivity mActivity;

    private List<HomePageMenusListBean> mBodyData;

    private int mType;

    private boolean mIsCompile = false;

    public ListPopupV2Adapter(BaseActivity activity, List<HomePageMenusListBean> bodyData, int type) {
        mActivity = activity;
        mBodyData = bodyData;
        mType = type;
    }

    /**
     * 根据当前的item返回相应的type，目前始终为内容类型
     *
     * @param position 当前的返回序列号
     * @return 返回的Item的类型
     */
    @Override
    public int getItemViewType(int position) {

        getContentSize();
        // Every position gets the content type, so the head and foot branches in
        // onCreateViewHolder are not reached as the code stands.
        return TYPE_CONTENT;
    }

    public int getContentSize() {
        return mBodyData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than head or content falls through to the footer layout.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_head, parent, false);
            return new ListPopupV2Adapter.HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_popup_list, parent, false);
            return new ListPopupV2Adapter.BodyHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_homepage_more_foot, parent, false);
            return new ListPopupV2Adapter.FootHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int mPosition) {
        if (holder instanceof ListPopupV2Adapter.HeadHolder) {

        } else if (holder instanceof ListPopupV2Adapter.BodyHolder) {
            ListPopupV2Adapter.BodyHolder bodyHolder = (ListPopupV2Adapter.BodyHolder) holder;
            // Subtracting HEAD_COUNT turns the adapter position into a list index; with no header
            // the index is the same as the position.
            HomePageMenusListBean bodyBean = mBodyData.get(mPosition - HEAD_COUNT);

            // Visibility is set in both branches because holders are recycled. A row with a null
            // or empty icon must hide a view that an earlier row made visible.
            if (TextUtils.isEmpty(bodyBean.getIcon())) {
                bodyHolder.iconIV.setVisibility(View.GONE);
            } else {
                bodyHolder.iconIV.setVisibility(View.VISIBLE);
                ImageUtils.loadImg(bodyHolder.iconIV, bodyBean.getIcon(), 0, 0);
            }

            bodyHolder.contentTV.setText(bodyBean.getName());

            // The dot view is hidden on every bind, whatever the data.
            bodyHolder.dotIV.setVisibility(View.GONE);

            // A new handler is set on each bind and replaces the one from the row's earlier use.
            // It captures the position as it was when the row was bound.
            bodyHolder.rootLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read when the tap happens, so a row does nothing until a
                    // listener is set.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, mPosition - HEAD_COUNT);
                    }
                }
            });
        }
    }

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

    private class BodyHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLL;
        private ImageView iconIV;
        private TextView contentTV;
        private ImageView dotIV;

        public BodyHolder(View itemView) {
            super(itemView);
            rootLL = (LinearLayout) itemView.findViewById(R.id.item_popup_root_ll);
            iconIV = (ImageView) itemView.findViewById(R.id.item_popup_icon_iv);
            dotIV = (ImageView) itemView.findViewById(R.id.item_popup_dot_iv);
            contentTV = (TextView) itemView.findViewById(R.id.item_popup_tv);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the data rows plus the header and footer slots; with both slots at zero this is
        // the list size.
        return mBodyData.size() + HEAD_COUNT + FOOT_COUNT;
    }

    private ListPopupV2Adapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(ListPopupV2Adapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
