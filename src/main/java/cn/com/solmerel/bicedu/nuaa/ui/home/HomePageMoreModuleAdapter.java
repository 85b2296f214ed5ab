/*
 * Binds module beans to grid cells that show a name, an icon, an optional coloured tag and a sort
 * icon, and supports drag reordering through the ItemTouchHelperAdapter callbacks. Every created
 * view holder is kept in allView, so canMove and isCompile can start or stop the shake animation
 * and toggle icons on cells already on screen. onBindViewHolder applies the same state to cells
 * bound later. The adapter works directly on the list it was given, so moves, removals and
 * sort-state changes are visible to whoever owns that list. Clicks and sort-icon taps go to
 * optional listeners, identified by current adapter position.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperAdapter;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;

/**
 * 更多应用界面的RecyclerView的Adapter
 */

public class HomePageMoreModuleAdapter extends RecyclerView.Adapter<HomePageMoreModuleAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Holds one grid cell's views. The drag helper calls onItemSelected while the cell is being
     * dragged and onItemClear when it is released.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {

        public final TextView titleTV;
        public final ImageView iconIV;
        public final ImageView sortIV;
        public final FrameLayout rootRL;

        /**
         * The tag badge and its text are private, so only this adapter's binding code sets them.
         */
        private FrameLayout rootTagFL = null;
        private TextView tagTV = null;

        public ItemViewHolder(View v) {
            super(v);
            titleTV = (TextView) v.findViewById(R.id.item_homepage_card_title);
            iconIV = (ImageView) v.findViewById(R.id.item_homepage_card_img);
            sortIV = (ImageView) v.findViewById(R.id.item_homepage_card_sort_iv);
            rootRL = (FrameLayout) v.findViewById(R.id.item_homepage_root_ll);

            rootTagFL = (FrameLayout) v.findViewById(R.id.item_homepage_tag_root_fl);
            tagTV = (TextView) v.findViewById(R.id.item_homepage_tag_root_tv);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // 0 is a fully transparent colour, which clears the grey set during the drag.
            itemView.setBackgroundColor(0);
        }

    }

    /**
     * The list is kept by reference, not copied. The shake animation is loaded once and shared by
     * every cell.
     */
    public HomePageMoreModuleAdapter(Context context, ArrayList<HomepageModuleBean> modules) {
        this.mContext = context;
        this.mModuleList = modules;
        loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_shake);

        allView = new ArrayList<>();
    }

    /**
     * 设置是否可以移动
     */
    public void canMove(boolean canMove) {
        // This updates cells that already exist. Cells bound afterwards pick up the same state
        // from mCanMove in onBindViewHolder.
        this.mCanMove = canMove;

        if (mCanMove) {
            for (ItemViewHolder viewHolder : allView) {
                viewHolder.rootRL.startAnimation(loadAnimation);
            }
        } else {
            for (ItemViewHolder viewHolder : allView) {
                viewHolder.rootRL.clearAnimation();
            }
        }
    }

    /**
     * Switches every created cell into or out of edit display, then rebinds all cells so the
     * per-bean isCompile value in onBindViewHolder decides the final icon state.
     */
    public void isCompile(boolean isCompile) {
        this.mIsCompile = isCompile;

        if (mIsCompile) {
            for (ItemViewHolder viewHolder : allView) {
                viewHolder.sortIV.setVisibility(View.VISIBLE);
                viewHolder.rootTagFL.setVisibility(View.GONE);
            }

        } else {
            for (int i = 0; i < allView.size(); i++) {
                allView.get(i).sortIV.setVisibility(View.GONE);
            }
        }

        notifyDataSetChanged();

    }

    @Override
    public ItemViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_homepage_module_vi, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);

        // Holders are added here and never removed, so allView covers every cell the RecyclerView
        // has created.
        allView.add(itemViewHolder);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder( final ItemViewHolder holder, final int position) {

        holder.titleTV.setText(mModuleList.get(position).getName());
        ImageUtils.loadImg(holder.iconIV, mModuleList.get(position).getIcon(), 0, 0);

        // isSort chooses the sort icon: "1" shows the delete icon, "-1" sets the add icon, and any
        // other value hides it.
        switch (mModuleList.get(position).getIsSort()) {
            case "0":
                holder.sortIV.setVisibility(View.GONE);
                break;
            case "1":
                holder.sortIV.setVisibility(View.VISIBLE);
                holder.sortIV.setImageResource(R.mipmap.homepage_more_module_delete);
                break;
            case "-1":
                holder.sortIV.setImageResource(R.mipmap.homepage_more_module_add);
                break;
            default:
                holder.sortIV.setVisibility(View.GONE);
                break;
        }

        // A non-empty tag shows the badge. When tagColor is set, it must be a string that
        // Color.parseColor accepts, otherwise that call throws.
        if (TextUtils.isEmpty(mModuleList.get(position).getTag())) {
            holder.rootTagFL.setVisibility(View.GONE);
        } else {
            holder.rootTagFL.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mModuleList.get(position).tagColor)) {
                holder.rootTagFL.getBackground().setColorFilter(Color.parseColor(mModuleList.get(position).tagColor), PorterDuff.Mode.SRC_ATOP);
            }
            holder.tagTV.setText(mModuleList.get(position).getTag());

        }

        // This runs after the isSort switch, so the bean's isCompile flag decides the sort icon's
        // final visibility. In edit mode it also hides the tag badge.
        if (mModuleList.get(position).isCompile()) {
            holder.sortIV.setVisibility(View.VISIBLE);
            holder.rootTagFL.setVisibility(View.GONE);
        } else {
            holder.sortIV.setVisibility(View.GONE);
        }

        // Without this, a recycled cell would keep a shake it started under a different state.
        if (mCanMove) {
            holder.rootRL.startAnimation(loadAnimation);
        } else {
            holder.rootRL.clearAnimation();
        }


        // Listeners are attached only if they were set before this bind. They report the holder's
        // current adapter position at the time of the tap.
        if (mOnItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onClick(pos);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onLongClick(pos);
                    }
                    return false;
                }
            });
        }

        // The sort listener is optional; without it the sort icon has no tap handler.
        if (mOnItemSortClickListener != null) {
            holder.sortIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Toggles the bean between "-1" and "1": "-1" becomes "1", and any other value
                    // becomes "-1". The listener then receives the bean with its new value.
                    if ("-1".equals(mModuleList.get(pos).getIsSort())) {
                        mModuleList.get(pos).setIsSort("1");
                        notifyDataSetChanged();
                    } else {
                        mModuleList.get(pos).setIsSort("-1");
                        notifyDataSetChanged();
                    }
                    mOnItemSortClickListener.onClick(pos, mModuleList.get(pos));
                }
            });

        }

    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe removes the bean from the shared list only in move mode.
        if (mCanMove) {
            mModuleList.remove(position);
            notifyItemRemoved(position);
        }


    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        // Reorders by removing and then inserting. For [A, B, C] moving 0 to 2, removing A leaves
        // [B, C], and inserting at 2 gives [B, C, A].
        if (mCanMove) {
            HomepageModuleBean prev = mModuleList.remove(fromPosition);
            mModuleList.add(toPosition, prev);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public int getItemCount() {
        return mModuleList.size();
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemSortClickListener {
        void onClick(int position, HomepageModuleBean bean);
    }

    public void setOnItemSortClickListener(OnItemSortClickListener onItemSortClickListener) {
        this.mOnItemSortClickListener = onItemSortClickListener;
    }

    private OnItemSortClickListener mOnItemSortClickListener = null;


    private boolean mIsCompile = false;
    private boolean mCanMove = false;
    private Context mContext = null;
    private ArrayList<HomepageModuleBean> mModuleList = null;
    private Animation loadAnimation = null;

    /**
     * Every holder created by onCreateViewHolder, used to apply animation and edit state to
     * existing cells.
     */
    private ArrayList<ItemViewHolder> allView = null;
}
