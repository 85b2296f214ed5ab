/*
 * Shows modules as a five-column grid of icon, name and optional colored tag, built on
 * Abs1Adapter. Each onCreateViewHolder call reads the current font size from DataManager, records
 * the matching two-line layout in mLayoutId and then creates a holder whose constructor passes
 * that layout up. Because the field is written and read in that order within one call, a font size
 * change affects only holders created afterwards.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.Abs1Adapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;

/**
 * @description: 全部模块
 */
public final class ModuleAllModuleMoreType1_1Adapter extends Abs1Adapter<ModuleBean> {

    /**
     * Shared between onCreateViewHolder, which writes it, and the holder constructor, which reads
     * it.
     */
    private int mLayoutId = -1;

    public ModuleAllModuleMoreType1_1Adapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // An unmatched font size string is treated as "FONT_SIZE_SMALL" because both share the
        // default branch.
        switch (DataManager.getInstance().getFontSize()) {
            case "FONT_SIZE_SMALL":
            default:
                mLayoutId = R.layout.item_home_module_2_line_small;
                break;
            case "FONT_SIZE_MIDDLE":
                mLayoutId = R.layout.item_home_module_2_line_middle;
                break;
            case "FONT_SIZE_BIG":
                mLayoutId = R.layout.item_home_module_2_line_big;
                break;
        }

        return new ViewHolder();
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(@NonNull Context context) {
        // Five spans per row, so positions 0 to 4 form the first row and 5 to 9 the second.
        return new GridLayoutManager(context,5);
    }

    private final class ViewHolder extends Abs1Adapter.ViewHolder {

        AppCompatImageView mModuleImageIV = findViewById(R.id.item_fragment_home_module_img_iv);
        AppCompatTextView mModuleTitleTV = findViewById(R.id.item_fragment_home_module_title_tv);

        //tag
        FrameLayout mTagRootFL = findViewById(R.id.item_homepage_module_tag_root_fl);
        AppCompatTextView mTagDetailsTV = findViewById(R.id.item_homepage_module_tag_root_tv);

        private ViewHolder() {
            // The field initializers above run after this call, once the base holder has been
            // given the chosen layout.
            super(mLayoutId);
        }

        @Override
        public void onBindView(int position) {

            ModuleBean data = getItem(position);

            GlideApp.with(getContext()).load(data.getIcon()).into(mModuleImageIV);
            mModuleTitleTV.setText(data.getName());

            // With no tag the badge is removed from layout with GONE rather than left as blank
            // space.
            if (TextUtils.isEmpty(data.getTag())) {
                mTagRootFL.setVisibility(View.GONE);
            } else {
                mTagRootFL.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(data.getTagColor())) {
                    // The tag color string is parsed on every bind; a value Color.parseColor
                    // cannot read throws IllegalArgumentException.
                    mTagRootFL.getBackground().setColorFilter(Color.parseColor(data.getTagColor()), PorterDuff.Mode.SRC_ATOP);
                }

                mTagDetailsTV.setText(data.getTag());
            }

        }
    }

}
