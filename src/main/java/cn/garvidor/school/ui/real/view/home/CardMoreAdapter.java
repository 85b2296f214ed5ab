/*
 * Grid adapter for a card's full module list on CardMoreActivity. Its cells match
 * CardModule5Adapter's: name, description, a Glide-loaded icon, and a divider shown only in the
 * left column. Unlike the home card, it receives every module, because the activity passes
 * getModuleList() without cutting it to getNumber().
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.view.View;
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

public final class CardMoreAdapter extends AbsAdapter<ModuleBean> {
    public CardMoreAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CardMoreAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardMoreAdapter.ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Two columns filled row by row, so the column follows from the parity of the position.
        return new GridLayoutManager(context, 2);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        SmartTextView mTitleTV;
        SmartTextView mDescTV;
        AppCompatImageView mImgIV;
        View mLineV;

        /**
         * The four views are looked up once per holder and reused by every bind.
         */
        private ViewHolder() {
            super(R.layout.item_home_card_more);
            mTitleTV = findViewById(R.id.item_home_card_more_module_title_tv);
            mDescTV = findViewById(R.id.item_home_card_more_module_desc_tv);
            mImgIV = findViewById(R.id.item_home_card_more_module_img_iv);
            mLineV = findViewById(R.id.item_home_card_more_module_line_v);
        }

        @Override
        public void onBindView(int position) {
            ModuleBean itemData = getItem(position);

            // Example: in the row holding positions 2 and 3, position 2 shows the divider and 3
            // hides it. Both visibility states are set explicitly because a holder may move
            // between columns when reused.
            if(position % 2 == 1) mLineV.setVisibility(View.GONE);
            else mLineV.setVisibility(View.VISIBLE);

            mTitleTV.setText(itemData.getName());
            mDescTV.setText(itemData.getDsc());

            // The icon loads asynchronously after the text is set, and Glide replaces any earlier
            // request on this reused image view.
            GlideApp.with(getContext()).load(itemData.getIcon()).into(mImgIV);

        }
    }
}
