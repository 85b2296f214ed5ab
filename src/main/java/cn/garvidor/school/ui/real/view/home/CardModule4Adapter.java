/*
 * Shows the modules of a type 4 card as a single vertical list. Each row loads the module icon
 * with Glide and sets the name and description from its ModuleBean.
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.widget.view.SmartTextView;

public final class CardModule4Adapter extends AbsAdapter<ModuleBean> {
    public CardModule4Adapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CardModule4Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardModule4Adapter.ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // LinearLayoutManager defaults to vertical orientation, so the modules stack one per row,
        // in the order CardAdapter passed them.
        return new LinearLayoutManager(context);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        AppCompatImageView mImgIV;
        SmartTextView mTitleTV;
        SmartTextView mDescTV;

        /**
         * The three _4 view ids are resolved once per holder in the constructor; every later bind
         * reuses these references.
         */
        private ViewHolder() {
            super(R.layout.item_home_card_module_4);
            mImgIV = findViewById(R.id.item_home_card_module_img_4_iv);
            mTitleTV = findViewById(R.id.item_home_card_module_title_4_tv);
            mDescTV = findViewById(R.id.item_home_card_module_desc_4_tv);
        }

        @Override
        public void onBindView(int position) {
            ModuleBean itemData = getItem(position);

            // Loading is asynchronous, and Glide cancels an earlier request on the same reused
            // image view, so a recycled row does not show the previous module's icon.
            GlideApp.with(getContext()).load(itemData.getIcon()).into(mImgIV);
            mTitleTV.setText(itemData.getName());
            mDescTV.setText(itemData.getDsc());

        }
    }
}
