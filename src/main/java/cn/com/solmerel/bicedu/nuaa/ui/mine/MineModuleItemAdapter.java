/*
 * Shows the "mine" module list in a RecyclerView: one header row, then one row per
 * MineModuleItemBean with its icon, title and a divider line. Position 0 is always the header, and
 * content position p reads list entry p - 1. Tapping a content row hands that entry's URL, title,
 * open flag, menu flag and menus to OpenWebUtil. FOOT_COUNT is zero, so getItemCount adds no
 * footer row and getItemViewType never returns TYPE_FOOTER.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;
import cn.com.solmerel.bicedu.nuaa.ui.mine.bean.MineModuleItemBean;

import java.util.List;

public class MineModuleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One header row comes before the content, which is why every content lookup subtracts one
     * from the adapter position.
     */
    private static final int HEAD_COUNT = 1;

    private static final int TYPE_CONTENT = 1;

    private static final int TYPE_HEAD = 0;


    /**
     * Zero, so the count below stays header plus content, e.g. 1 + 3 + 0 = 4 for three items.
     */
    private static final int FOOT_COUNT = 0;

    private static final int TYPE_FOOTER = 2;
    private BaseActivity mActivity;

    /**
     * Kept as passed in the constructor; size and entries are read from it on every bind and
     * count.
     */
    private List<MineModuleItemBean> mModuleList;

    public MineModuleItemAdapter(BaseActivity activity, List<MineModuleItemBean> moduleList) {
        mActivity = activity;
        mModuleList = moduleList;
    }


    /**
     * Number of content rows only, without the header.
     */
    public int getContentSize() {
        return mModuleList.size();
    }


    /**
     * Only position 0 is the header and every other position is content; with three items,
     * position 0 gives TYPE_HEAD and positions 1 to 3 give TYPE_CONTENT.
     */
    public int getItemViewType(int position) {
        int bodyItemCount = getContentSize();
        if (       position == 0) {
            return TYPE_HEAD;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than head or content inflates the header layout and wraps it in a
        // FootHolder.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_item_module_head, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_item_module, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_item_module_head, parent, false);

            return new FootHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header layout has nothing to bind.
        if (holder instanceof HeadHolder) {
            return;
        } else {
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder holder1 = (ItemViewHolder) holder;
                // The listener captures the position being bound and reads entry position - 1 from
                // the list when the click happens.
                holder1.rootLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenWebUtil.getInstance(mActivity).openWebView(mModuleList.get(position - 1).getUrl(), mModuleList.get(position - 1).getCellTitle()
                                , mModuleList.get(position - 1).isOpen(), mModuleList.get(position - 1).isHasMenus(), mModuleList.get(position - 1).getMenus());
                    }
                });

                // The icon and title come from the same entry, index position - 1.
                ImageUtils.loadImg(holder1.iconIV, mModuleList.get(position - 1).getImg(), 0, 0);
                holder1.titleTV.setText(mModuleList.get(position - 1).getCellTitle());

                // the last item hides its divider line
                if (mModuleList.size() == position) {
                    // With three items the last content row is at position 3, equal to the size,
                    // so its line is hidden; INVISIBLE keeps the line's space in the layout.
                    holder1.lineLL.setVisibility(View.INVISIBLE);
                } else {
                    // Set on every bind because holders are recycled, and a holder that last
                    // showed the final row would otherwise keep its line hidden.
                    holder1.lineLL.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Header, content and footer rows: 1 + size + 0.
        return HEAD_COUNT + mModuleList.size() + FOOT_COUNT;
    }

    /**
     * Content row; as an ItemTouchHelperViewHolder it turns light gray while selected and clears
     * the color when released.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private LinearLayout rootLL;

        private ImageView iconIV;

        private TextView titleTV;

        private LinearLayout lineLL;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLL = (LinearLayout) itemView.findViewById(R.id.item_fragment_mine_item_ll);
            iconIV = (ImageView) itemView.findViewById(R.id.item_fragment_mine_item_icon_iv);
            titleTV = (TextView) itemView.findViewById(R.id.item_fragment_mine_item_title_tv);
            lineLL = (LinearLayout) itemView.findViewById(R.id.item_fragment_mine_item_line_ll);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Color 0 is fully transparent ARGB, which removes the highlight.
            itemView.setBackgroundColor(0);
        }
    }


    /**
     * Holder for the header row; no fields, since nothing in it is bound.
     */
    private class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for any view type other than head or content; it wraps the header layout.
     */
    private class FootHolder extends RecyclerView.ViewHolder {

        public FootHolder(View itemView) {
            super(itemView);
        }
    }
}
