/*
 * Shows search history entries as rows in a RecyclerView and reports taps and long presses by
 * position to a listener. The list is the caller's own history list, held by reference, so the
 * caller clears or refills it and then notifies this adapter. The adapter also implements the
 * drag-helper contract for moving and dismissing rows, and its holder tints the background while a
 * row is picked up.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.SearchHistoryBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperAdapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;

/**
 * 搜索历史
 */

public class HomePageSearchHistoryAdapter extends
        RecyclerView.Adapter<HomePageSearchHistoryAdapter.ItemViewHolder> implements
        ItemTouchHelperAdapter {
    /**
     * Not copied; getItemCount reads its current size.
     */
    private ArrayList<SearchHistoryBean> mHistoryList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnItemSortClickListener mOnItemSortClickListener;

    public HomePageSearchHistoryAdapter(Context ctx, ArrayList<SearchHistoryBean> list) {
        mContext = ctx;
        mHistoryList = list;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_search_history, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int pos) {
        holder.contentTV.setText(mHistoryList.get(pos).getHistory());

        // Listeners are attached only when a listener was set before this bind; rows bound earlier
        // get none until they are bound again.
        if (null != mOnItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is captured at bind time and passed on as the list index.
                    mOnItemClickListener.onClick(pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(pos);

                    // Returning false leaves the long press unconsumed, so the click listener can
                    // also run when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mHistoryList.size();
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {


    }

    public interface OnItemClickListener {

        void onClick(int pos);

        void onLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public interface OnItemSortClickListener {

        void onClick(int pos, HomepageModuleBean module);
    }

    public void setOnItemSortClickListener(OnItemSortClickListener onItemSortClickListener) {
        mOnItemSortClickListener = onItemSortClickListener;
    }

    /**
     * Implements the drag-helper callbacks, turning the row light gray while it is picked up.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView contentTV;

        public ItemViewHolder(View v) {
            super(v);

            contentTV = v.findViewById(R.id.item_history_content_tv);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // 0 is fully transparent, removing the gray set in onItemSelected.
            itemView.setBackgroundColor(0);
        }
    }
}
