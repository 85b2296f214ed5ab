/*
 * Shows a list of home-page modules as cards with name, description and image, and reports taps
 * and long presses to one listener. In a two-column grid, a divider frame at the top of each card
 * is shown on every other row from the third row on. Holders also act as drag targets, turning
 * light gray while selected and clearing afterwards.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class HomePageMoreCardSingleAdapter extends RecyclerView.Adapter<HomePageMoreCardSingleAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Every holder ever created is appended and kept for the adapter's lifetime.
     */
    private ArrayList<ItemViewHolder> allView;
    /**
     * The caller's list is stored itself, so items the caller adds show after a notify.
     */
    private ArrayList<HomepageModuleBean> mModuleList;
    private OnItemClickListener mOnItemClickListener;

    public HomePageMoreCardSingleAdapter(Context context, ArrayList<HomepageModuleBean> moduleBeanList) {
        this.mContext = context;
        this.mModuleList = moduleBeanList;
        this.allView = new ArrayList<>();
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_more_card_signle_tti, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(contentView);
        allView.add(itemViewHolder);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Positions 0 and 1 fall in the first row and are hidden; 2 and 3 give index 2 and 3 and
        // are hidden; 4 and 5 give 0 and 1 and are shown; 8 and 9 are shown again, so every other
        // row gets the divider.
        int index=position%4;
        if (index==0||index==1){
            holder.headFL.setVisibility(View.VISIBLE);
            //第一行无须分割线
            if (position==0||position==1){
                holder.headFL.setVisibility(View.GONE);
            }
        }else {
            holder.headFL.setVisibility(View.GONE);
        }

        // Indexes mModuleList directly, so the position must be within its size.
        holder.cardTitleTV.setText(mModuleList.get(position).getName());
        holder.cardDiscTV.setText(mModuleList.get(position).getDsc());
        ImageUtils.loadImg(holder.cardImgIV, mModuleList.get(position).getImg(), 0, 0);


        // Listeners are attached only if one is set when the row is bound, and each captures the
        // bind-time position.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // handling can still run when the press ends.
                    return false;
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return mModuleList.size();
    }

    /**
     * Fields are looked up with findViewById in the constructor; the drag callbacks change only
     * the row background.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        @ViewInject(R.id.item_homepage_card_head_v)
        private FrameLayout headFL;
        @ViewInject(R.id.item_homepage_card_body_title)
        private TextView cardTitleTV;
        @ViewInject(R.id.item_homepage_card_body_disc)
        private TextView cardDiscTV;
        @ViewInject(R.id.item_homepage_card_body_img)
        private ImageView cardImgIV;

        public ItemViewHolder(View view) {
            super(view);
            headFL = (FrameLayout) view.findViewById(R.id.item_homepage_card_head_v);
            cardTitleTV = (TextView) view.findViewById(R.id.item_homepage_card_body_title);
            cardDiscTV = (TextView) view.findViewById(R.id.item_homepage_card_body_disc);
            cardImgIV = (ImageView) view.findViewById(R.id.item_homepage_card_body_img);
        }

        @Override
        public void onItemSelected() {
            // Light gray marks the row while it is selected for dragging.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, which removes the selection background.
            itemView.setBackgroundColor(0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

}
