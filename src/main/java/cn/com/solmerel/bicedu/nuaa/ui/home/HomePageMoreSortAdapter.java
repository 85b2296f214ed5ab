/*
 * Adapter for a grid of home page module cards that can be reordered by dragging and switched
 * between sorted and unsorted states. Each bind sets the title, the icon, the sort-button image
 * chosen from the bean's isSort flag, and the tag badge. The bean's compile flag and the adapter's
 * move flag then override visibility and start or stop a shake animation. Every created view
 * holder is recorded so canMove and isCompile can update cards at once. ItemTouchHelper drags
 * arrive through onItemMove and onItemDismiss and change the list only while moving is enabled;
 * clicks reach the listeners by current adapter position.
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
import java.util.List;

public class HomePageMoreSortAdapter extends RecyclerView.Adapter<HomePageMoreSortAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private Context mContext;

    /**
     * The list passed to the constructor, held by reference, so moves and removals here are seen
     * by its owner.
     */
    private List<HomepageModuleBean> mModuleList;

    private boolean mCanMove = false; // 是否能移动
    private boolean mIsCompile = false; // 是否在编辑状态

    private Animation loadAnimation; // 图标抖动
    /**
     * Grows by one in each onCreateViewHolder call and is never pruned here, so it covers every
     * holder created.
     */
    private List<ItemViewHolder> allView; // 所有ItemView

    public HomePageMoreSortAdapter(Context mContext, List<HomepageModuleBean> mList) {
        this.mContext = mContext;
        this.mModuleList = mList;

        // Loaded once and started on each card's root container while move mode is on.
        loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_shake);
        allView = new ArrayList<>();
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_module_vi, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        allView.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        holder.titleTV.setText(mModuleList.get(position).getName());
        ImageUtils.loadImg(holder.iconIV, mModuleList.get(position).getIcon(), 0, 0);

        // "-1" shows the add icon and "1" shows the delete icon; "0" and unknown values hide the
        // button. A null isSort throws a NullPointerException at the switch.
        switch (mModuleList.get(position).getIsSort()) {
            case "-1":
                holder.sortIV.setImageResource(R.mipmap.homepage_more_module_add);
                break;
            case "0":
                holder.sortIV.setVisibility(View.GONE);
                break;
            case "1":
                holder.sortIV.setVisibility(View.VISIBLE);
                holder.sortIV.setImageResource(R.mipmap.homepage_more_module_delete);
                break;
            default:
                holder.sortIV.setVisibility(View.GONE);
                break;
        }

        // Without a tag the badge is hidden; with one, a non-empty tagColor tints the badge
        // background, and Color.parseColor throws IllegalArgumentException on a value it cannot
        // parse.
        if (TextUtils.isEmpty(mModuleList.get(position).getTag())) {
            holder.rootTagFL.setVisibility(View.GONE);
        } else {
            holder.rootTagFL.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mModuleList.get(position).tagColor)) {
                holder.rootTagFL.getBackground().setColorFilter(Color.parseColor(mModuleList.get(position).tagColor), PorterDuff.Mode.SRC_ATOP);
            }
            holder.tagTV.setText(mModuleList.get(position).getTag());
        }
        // The bean's own compile flag, not mIsCompile, decides the sort button here, overriding
        // the isSort-based visibility set above; in compile mode the tag badge is also hidden.
        if (mModuleList.get(position).isCompile()) {
            holder.sortIV.setVisibility(View.VISIBLE);
            holder.rootTagFL.setVisibility(View.GONE);
        } else {
            holder.sortIV.setVisibility(View.GONE);
        }
        // Move mode hides the badge and restarts the shake on every bind, so recycled cards follow
        // the current state.
        if (mCanMove) {
            holder.rootRL.startAnimation(loadAnimation);
            holder.rootTagFL.setVisibility(View.GONE);
        } else {
            holder.rootRL.clearAnimation();
        }

        // The listeners read the holder's current adapter position when they run.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the item was removed or is awaiting layout, so the click
                    // is dropped.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnItemClickListener.onClick(pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    mOnItemClickListener.onLongClick(pos);
                    // Returns false so the long press is not consumed.
                    return false;
                }
            });
        }
        if (mOnItemSortClickListener != null) {
            holder.sortIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Flips the bean between "-1" and "1" before the listener runs, so the
                    // listener receives the bean with its new flag.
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

    /**
     * 是否可以移动
     *
     * @param move 是否可以移动
     */
    public void canMove(boolean move) {
        // Stores the flag for later binds and starts or clears the shake on every recorded holder
        // immediately.
        mCanMove = move;
        if (mCanMove) {
            for (ItemViewHolder holder : allView) {
                holder.rootRL.startAnimation(loadAnimation);
            }
        } else {
            for (ItemViewHolder holder : allView) {
                holder.rootRL.clearAnimation();
            }
        }
    }

    /**
     * 是否在编辑状态
     *
     * @param compile 是否编辑中
     */
    public void isCompile(boolean compile) {
        // Sets sort-button visibility on all recorded holders, then calls notifyDataSetChanged;
        // the rebind takes that visibility from each bean's compile flag rather than from this
        // field.
        mIsCompile = compile;
        if (mIsCompile) {
            for (ItemViewHolder holder : allView) {
                holder.sortIV.setVisibility(View.VISIBLE);
                holder.rootTagFL.setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < allView.size(); i++) {
                allView.get(i).sortIV.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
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
        if (mCanMove) {
            // Removes the bean and reinserts it at the target index. Example: A,B,C,D moved from 0
            // to 2 becomes B,C,A,D.
            HomepageModuleBean prev = mModuleList.remove(fromPosition);
            mModuleList.add(toPosition, prev);

            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public int getItemCount() {
        return mModuleList.size();
    }


    /**
     * 列表项视图持有者
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final ImageView iconIV;
        public final TextView titleTV;
        public final ImageView sortIV;
        /**
         * The shake animation runs on this container.
         */
        public final FrameLayout rootRL;
        private FrameLayout rootTagFL; // 标签父容器
        private TextView tagTV; // 标签

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleTV = (TextView) itemView.findViewById(R.id.item_homepage_card_title);
            iconIV = (ImageView) itemView.findViewById(R.id.item_homepage_card_img);
            sortIV = (ImageView) itemView.findViewById(R.id.item_homepage_card_sort_iv);
            rootRL = (FrameLayout) itemView.findViewById(R.id.item_homepage_root_ll);
            rootTagFL = (FrameLayout) itemView.findViewById(R.id.item_homepage_tag_root_fl);
            tagTV = (TextView) itemView.findViewById(R.id.item_homepage_tag_root_tv);
        }

        @Override
        public void onItemSelected() {
            // Grey while an item is being dragged; onItemClear resets the background to
            // transparent (color 0).
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    /**
     * Null until set; onBindViewHolder attaches click handlers only if a listener exists at bind
     * time, so it must be set before items are bound.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemSortClickListener {
        void onClick(int position, HomepageModuleBean bean);
    }

    /**
     * Attached during binding only when non-null, so it must be set before items are bound.
     */
    private OnItemSortClickListener mOnItemSortClickListener;

    public void setOnItemSortClickListener(OnItemSortClickListener onItemClickListener) {
        mOnItemSortClickListener = onItemClickListener;
    }
}
