/*
 * Binds home-screen cards. Each CardBean becomes a row with a header and a nested RecyclerView,
 * and the card's type picks that list's module adapter. On each bind the holder builds a fresh
 * module adapter and fills either the type 1 header (icon, title, description) or the header
 * shared by types 2 to 5. It then hands the adapter at most getNumber() modules. Clicks inside the
 * nested list go out through ItemItemClickListener with both the outer and inner positions, and
 * the header's more control reports the outer position through ItemMoreClickListener.
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.CardBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.widget.view.SmartTextView;

import java.util.ArrayList;
import java.util.List;

public final class CardAdapter extends AbsAdapter<CardBean> {

    /**
     * Read inside the click lambdas when a click happens, not at bind time, so it can be set
     * before or after binding; while null, nested item clicks are dropped.
     */
    private ItemItemClickListener mItemItemClickListener;
    /**
     * Also read at click time; while null, taps on the more control do nothing.
     */
    private ItemMoreClickListener mItemMoreClickListener;

    public void setItemItemClickListener(ItemItemClickListener p) {
        mItemItemClickListener = p;
    }

    public void setItemMoreClickListener(ItemMoreClickListener p) {
        mItemMoreClickListener = p;
    }

    public CardAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardAdapter.ViewHolder();
    }

    /**
     * One card row; mModuleAdapter is replaced on every bind, so a recycled holder never keeps the
     * previous card's module adapter or data.
     */
    private final class ViewHolder extends AbsAdapter.ViewHolder {
        RecyclerView mModuleRV;
        AbsAdapter mModuleAdapter;
        FrameLayout mHeadFL;

        private ViewHolder() {
            super(R.layout.item_home_card);
            mModuleRV = findViewById(R.id.item_fragment_home_card_rv);
            mHeadFL = findViewById(R.id.item_home_card_head_fl);
        }

        @Override
        public void onBindView(int position) {
            CardBean itemData = getItem(position);
            // Stops the inner list from scrolling on its own inside the outer list.
            mModuleRV.setNestedScrollingEnabled(false);
            // Type 2 and type 3 both use CardModule2Adapter and differ only in the mode constant.
            // Types 4 and 5 get their own adapters, and type 1 or any unknown value falls back to
            // CardModule1Adapter.
            switch (itemData.getType()){
                case 2 :
                    mModuleAdapter = new CardModule2Adapter(getContext(), CardModule2Adapter.TYPE_21);
                    break;
                case 3 :
                    mModuleAdapter = new CardModule2Adapter(getContext(), CardModule2Adapter.TYPE_12);
                    break;
                case 4 :
                    mModuleAdapter = new CardModule4Adapter(getContext());
                    break;
                case 5 :
                    mModuleAdapter = new CardModule5Adapter(getContext());
                    // Only the type 5 branch changes the inner list's background, setting it to
                    // transparent.
                    mModuleRV.setBackgroundResource(R.color.transparent);
                    break;
                case 1 :
                default :
                    mModuleAdapter = new CardModule1Adapter(getContext());
                    break;
            }
            // The inner click is reported again with the outer RecyclerView and this card's
            // position. The outer item view argument is always null here, so listeners must not
            // rely on it.
            mModuleAdapter.setOnItemClickListener((recyclerView, itemView, itemPosition) -> {
                if (mItemItemClickListener != null) {
                    mItemItemClickListener.onItemItemClick(getRecyclerView(), null, position, recyclerView, itemView, itemPosition);
                }
            });
            mModuleRV.setAdapter(mModuleAdapter);

            SmartTextView titleTV;
            LinearLayout moreRL;
            AppCompatTextView moreTV;
            // Types 2 to 5 use the header views with the _4 ids, which carry only a title and the
            // more control. Type 1 and unknown types use the _1 views, which also hold an icon and
            // a description.
            switch (itemData.getType()){
                case 2 :
                case 3 :
                case 4 :
                case 5 :
                    titleTV = mHeadFL.findViewById(R.id.item_home_card_module_head_title_4_tv);
                    moreRL = mHeadFL.findViewById(R.id.item_home_card_module_head_more_4_ll);
                    moreTV = mHeadFL.findViewById(R.id.item_home_card_module_head_more_4_tv);
                    break;
                case 1 :
                default :
                    AppCompatImageView imgIV = mHeadFL.findViewById(R.id.item_home_card_module_head_img_1_iv);
                    titleTV = mHeadFL.findViewById(R.id.item_home_card_module_head_title_1_iv);
                    SmartTextView descTV = mHeadFL.findViewById(R.id.item_home_card_module_head_desc_1_iv);
                    moreRL = mHeadFL.findViewById(R.id.item_home_card_module_head_more_1_ll);
                    moreTV = mHeadFL.findViewById(R.id.item_home_card_module_head_more_1_tv);

                    GlideApp.with(getContext()).load(itemData.getCardIcon()).into(imgIV);
                    descTV.setText(itemData.getCardDesc());
                    break;
            }

            titleTV.setText(itemData.getCardName());


            // Example: number 4 with 6 modules copies the first 4 and shows the more row with 6.
            // Number 8 with 6 modules copies all 6 and hides the row. When number equals the size,
            // the else branch runs, so all modules show and the more row stays visible. A negative
            // number makes this ArrayList constructor throw IllegalArgumentException.
            List<ModuleBean> list = new ArrayList<>(itemData.getNumber());
            if (itemData.getNumber() > itemData.getModuleList().size()){
                // INVISIBLE keeps the header's space reserved, so the title does not shift between
                // cards with and without more modules.
                moreRL.setVisibility(View.INVISIBLE);
                list.addAll(itemData.getModuleList());
            } else {
                // The check above guarantees number is at most the list size, so get(index) stays
                // in range.
                for (int index = 0; index < itemData.getNumber(); index++){
                    list.add(itemData.getModuleList().get(index));
                }

                moreRL.setVisibility(View.VISIBLE);
                // The hint gets the full module count, not the number of modules shown.
                moreTV.setText(getString(R.string.common_home_card_head_more_hint,itemData.getModuleList().size()));

                // The lambda captures the position bound here and reports that value when tapped.
                moreRL.setOnClickListener(v -> {
                    if (mItemMoreClickListener != null) {
                        mItemMoreClickListener.onItemMoreClick(position);
                    }
                });
            }
            mModuleAdapter.setData(list);
        }
    }

    /**
     * The first three arguments describe the outer card, and the item view is null when called
     * from CardAdapter. The last three describe the tapped module inside it.
     */
    public interface ItemItemClickListener {

        void onItemItemClick(RecyclerView parentRecycler, View parentItemView, int parentPosition, RecyclerView recycler, View itemView, int position);

    }

    /**
     * Receives the outer card position when that card's more control is tapped.
     */
    public interface ItemMoreClickListener {

        void onItemMoreClick(int position);

    }
}
