/*
 * Shows the modules of a type 5 card in a two-column grid. Each cell shows the name, description
 * and icon, plus a divider view whose visibility depends on the cell's column. CardAdapter makes
 * the hosting list's background transparent for this card type.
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

public final class CardModule5Adapter extends AbsAdapter<ModuleBean>{
    public CardModule5Adapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CardModule5Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardModule5Adapter.ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Two columns filled row by row, so even positions land in the left column and odd
        // positions in the right.
        return new GridLayoutManager(context, 2);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        SmartTextView mTitleTV;
        SmartTextView mDescTV;
        AppCompatImageView mImgIV;
        View mLineV;

        private ViewHolder() {
            super(R.layout.item_home_card_module_5);
            mTitleTV = findViewById(R.id.item_home_card_module_title_5_tv);
            mDescTV = findViewById(R.id.item_home_card_module_desc_5_tv);
            mImgIV = findViewById(R.id.item_home_card_module_img_5_iv);
            mLineV = findViewById(R.id.item_home_card_module_line_5_v);
        }

        @Override
        public void onBindView(int position) {
            ModuleBean itemData = getItem(position);

            // Example: positions 0 and 1 form the first row; 0 shows the divider and 1 hides it,
            // so only left cells carry it. Both branches set visibility because holders are reused
            // across positions.
            if(position % 2 == 1) mLineV.setVisibility(View.GONE);
            else mLineV.setVisibility(View.VISIBLE);

            mTitleTV.setText(itemData.getName());
            mDescTV.setText(itemData.getDsc());

            // Glide replaces any pending request on this image view, so a recycled cell ends with
            // the icon of its current module.
            GlideApp.with(getContext()).load(itemData.getIcon()).into(mImgIV);

        }
    }
}
