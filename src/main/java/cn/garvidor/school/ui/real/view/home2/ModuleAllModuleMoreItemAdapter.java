/*
 * Draws each ModuleBean of a section as a grid cell with icon, name and description. The cells sit
 * in the two-column grid that generateDefaultLayoutManager returns. Every cell uses the one
 * item_home_card_more layout, so onCreateViewHolder ignores viewType.
 */
package cn.garvidor.school.ui.real.view.home2;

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

public final class ModuleAllModuleMoreItemAdapter extends AbsAdapter<ModuleBean> {


    public ModuleAllModuleMoreItemAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Two columns, matching the divider rule in onBindView, which treats odd positions as
        // right-hand cells.
        return new GridLayoutManager(context, 2);
    }

    /**
     * Shares its simple name with AbsAdapter.ViewHolder, so inside this adapter ViewHolder means
     * this class.
     */
    private final class ViewHolder extends AbsAdapter.ViewHolder {
        AppCompatImageView mImgIV;
        SmartTextView mTitleTV;
        SmartTextView mDescTV;
        View mLineV;
        private ViewHolder() {
            super(R.layout.item_home_card_more);
            mTitleTV = (SmartTextView) findViewById(R.id.item_home_card_more_module_title_tv);
            mDescTV = (SmartTextView) findViewById(R.id.item_home_card_more_module_desc_tv);
            mImgIV = (AppCompatImageView) findViewById(R.id.item_home_card_more_module_img_iv);
            mLineV = (View) findViewById(R.id.item_home_card_more_module_line_v);
        }

        @Override
        public void onBindView(int position) {
            ModuleBean bean = getItem(position);
            // The divider is set both ways on every bind because holders are recycled. Even
            // positions (left column) show it and odd ones (right column) hide it, so position 3
            // has none and position 4 has one.
            if (position%2==1){
                mLineV.setVisibility(View.GONE);
            }else {
                mLineV.setVisibility(View.VISIBLE);
            }
            mTitleTV.setText(bean.getName());
            mDescTV.setText(bean.getDsc());
            // Glide replaces an earlier load aimed at the same view, so a recycled cell ends up
            // with this module's icon.
            GlideApp.with(getContext())
                    .load(bean.getIcon())
                    .into(mImgIV);
        }
    }
}
