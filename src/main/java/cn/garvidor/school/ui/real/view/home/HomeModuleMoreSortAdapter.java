/*
 * Adapts the activity's list of added modules for the edit-mode grid, with drag reordering and tap
 * removal. The constructor keeps the caller's list reference, so onItemMove and onItemDismiss
 * change that same list. Changes the caller makes to the list show once it calls notify. Taps are
 * forwarded as the bound ModuleBean to the OnItemClickListener. Item layouts follow the font-size
 * setting and reuse the category detail layouts, so the same view ids are looked up.
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperAdapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.widget.view.SmartTextView;

import java.util.List;

public class HomeModuleMoreSortAdapter extends RecyclerView.Adapter
        <HomeModuleMoreSortAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    // 是否是排序状态
    private boolean mIsSort = false;
    private Context mContext;
    private List<ModuleBean> mModuleList;
    private OnItemClickListener mOnItemClickListener;

    public HomeModuleMoreSortAdapter(Context context, List<ModuleBean> list) {
        mContext = context;
        mModuleList = list;
    }

    public void setSort(boolean isSort) {
        mIsSort = isSort;
        notifyDataSetChanged();
    }

    @Override
    public HomeModuleMoreSortAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int mLayoutId;
        // Uses the same three detail layouts, chosen by the same font-size strings, as the
        // activity's detail grid.
        switch (DataManager.getInstance().getFontSize()) {
            case "FONT_SIZE_MIDDLE":
                mLayoutId = R.layout.item_activity_home_module_more_detail_middle;
                break;
            case "FONT_SIZE_BIG":
                mLayoutId = R.layout.item_activity_home_module_more_detail_big;
                break;
            default:
                mLayoutId = R.layout.item_activity_home_module_more_detail;
                break;
        }
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Shows the badge only in edit mode: delete for added entries, add otherwise.
        final ModuleBean item = mModuleList.get(position);
        if (mIsSort) {
            holder.sortIV.setVisibility(View.VISIBLE);
            if (item.isAdded()) {
                holder.sortIV.setImageResource(R.drawable.item_module_delete);
            } else {
                holder.sortIV.setImageResource(R.drawable.item_module_add);
            }
        } else {
            holder.sortIV.setVisibility(View.GONE);
        }

        GlideApp.with(mContext)
                .load(item.getIcon())
                .into(holder.imageIV);
        holder.contentTV.setText(item.getName());

        // The listener is reset on every bind and captures this item, so a recycled holder reports
        // the item it currently shows.
        holder.mRootFL.setOnClickListener(v -> {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onSortItemClick(item);
            }
        });
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry from the shared list, so the caller's list shrinks as well, then
        // animates the removal.
        mModuleList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removes the item first, then inserts it. The target index is used as is, so the item
        // ends where the view shows it. For example, moving from 1 to 4
        // inserts it at index 4.
        ModuleBean modulePaper
                = mModuleList.remove(fromPosition);
        mModuleList.add(toPosition, modulePaper);
        // Passes the original pair so RecyclerView animates a single move instead of rebinding
        // every row.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return mModuleList.size();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The callback has an empty default body, so implementers need not override it.
     */
    public interface OnItemClickListener {

        /**
         * 排序项点击时调用
         *
         * @param moduleBean 回传的对象数据
         */
        default void onSortItemClick(ModuleBean moduleBean) {}
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        FrameLayout mRootFL;
        AppCompatImageView imageIV;
        AppCompatImageView sortIV;
        SmartTextView contentTV;

        public ItemViewHolder(View view) {
            super(view);
            mRootFL = view.findViewById(R.id.item_activity_home_module_more_detail_fl);
            imageIV = view.findViewById(R.id.item_activity_home_module_more_detail_iv);
            sortIV = view.findViewById(R.id.item_activity_home_module_more_sort_iv);
            contentTV = view.findViewById(R.id.item_activity_home_module_more_detail_tv);
        }

        /**
         * Item被选中时调用此方法
         */
        @Override
        public void onItemSelected() {
            // Highlights the item light grey while the touch helper holds it selected. onItemClear
            // sets the colour to 0, which is fully transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * Item取消选中时调用此方法
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
}
