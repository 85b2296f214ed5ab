/*
 * Outer RecyclerView adapter that draws one row per module group. Each row holds a nested vertical
 * RecyclerView fed by a MineModuleItemAdapter for that group. The group list is shared by
 * reference with its owner, so counts follow changes the owner makes once it notifies. Every
 * created holder is kept in allView so notifyChildrenDataSetChanged can refresh all inner adapters
 * at once.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;
import cn.com.solmerel.bicedu.nuaa.ui.mine.bean.MineModuleItemBean;

import java.util.ArrayList;
import java.util.List;

public class MineModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity mActivity;
    private List<List<MineModuleItemBean>> mModuleList;
    /**
     * Every holder created so far; holders are appended in onCreateViewHolder and never removed.
     */
    private ArrayList<ItemViewHolder> allView;

    public MineModuleAdapter(BaseActivity mActivity, List<List<MineModuleItemBean>> mModuleList) {
        this.mActivity = mActivity;
        this.mModuleList = mModuleList;
        allView = new ArrayList<>();
    }

    public int getContentSize() {
        return mModuleList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so the row keeps its layout params
        // while RecyclerView does the attaching.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_module, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        allView.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) genHolder;
        // Each bind builds a fresh inner adapter and layout manager for the group at this
        // position, so a recycled row shows its new group instead of the previous one.
        holder.adapter = new MineModuleItemAdapter(mActivity, mModuleList.get(position));
        holder.rootRV.setHasFixedSize(true);
        holder.adapter.setHasStableIds(false);
        holder.rootRV.setAdapter(holder.adapter);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        // Auto-measure lets the nested list size itself to its content inside the outer row.
        manager.setAutoMeasureEnabled(true);
        holder.rootRV.setLayoutManager(manager);
    }

    @Override
    public int getItemCount() {
        return mModuleList.size();
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private MineModuleItemAdapter adapter;
        private RecyclerView rootRV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootRV = (RecyclerView) itemView.findViewById(R.id.item_fragment_mine_content_rv);
        }

        @Override
        public void onItemSelected() {
            // Highlights the row while an item touch helper has it selected; onItemClear restores
            // a transparent background.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * Calls notifyDataSetChanged on the inner adapter of each kept holder, so already-bound rows
     * redraw their items.
     */
    public void notifyChildrenDataSetChanged() {
        for(ItemViewHolder holder:allView){
            holder.adapter.notifyDataSetChanged();
        }
    }
}
