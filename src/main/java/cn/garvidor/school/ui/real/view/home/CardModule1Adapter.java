/*
 * Shows the modules of a type 1 card, or of an unknown type, in a three-column grid. Each cell
 * loads the module icon with Glide and sets the module's name and description. CardAdapter creates
 * a new instance on each card bind and passes in the list it has already cut down to getNumber(),
 * so this adapter shows every item it receives.
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.widget.view.SmartTextView;

public final class CardModule1Adapter extends AbsAdapter<ModuleBean> {

    public CardModule1Adapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CardModule1Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardModule1Adapter.ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Three equal columns; seven modules fill rows of 3, 3 and 1 cells.
        return new GridLayoutManager(context, 3);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {
        RecyclerView mModuleImageIV;
        AppCompatImageView mImgIV;
        SmartTextView mTitleTV;
        SmartTextView mDescTV;

        /**
         * The views are looked up once per holder here, not on every bind.
         */
        private ViewHolder() {
            super(R.layout.item_home_card_module_1);
            mModuleImageIV = findViewById(R.id.item_fragment_home_card_rv);
            mImgIV = findViewById(R.id.item_home_card_module_img_1_iv);
            mTitleTV = findViewById(R.id.item_home_card_module_title_1_tv);
            mDescTV = findViewById(R.id.item_home_card_module_desc_1_tv);
        }

        @Override
        public void onBindView(int position) {
            ModuleBean itemData = getItem(position);

            // The icon loads asynchronously, and Glide replaces any earlier request on the same
            // image view, so a reused cell does not keep a stale icon.
            GlideApp.with(getContext()).load(itemData.getIcon()).into(mImgIV);
            mTitleTV.setText(itemData.getName());
            mDescTV.setText(itemData.getDsc());

        }
    }
}
