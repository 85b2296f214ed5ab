/*
 * Lays out modules in a five-column grid where each cell shows an icon, a name and, when tagged, a
 * colored badge. The item layout follows DataManager's font size, chosen in onCreateViewHolder and
 * passed through mLayoutId to the holder's constructor, so that field must be assigned before the
 * holder is created. Binding reads the ModuleBean at the position, and the cell at index 14 gets a
 * fixed drawable in place of its own icon.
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
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class ModuleAllModuleMoreType2Adapter extends AbsAdapter<ModuleBean> {

    /**
     * Starts at -1 and holds the layout picked by the latest onCreateViewHolder call.
     */
    private int mLayoutId = -1;

    public ModuleAllModuleMoreType2Adapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // "FONT_SIZE_MIDDLE" and "FONT_SIZE_BIG" get their own layouts; every other value,
        // including "FONT_SIZE_SMALL", uses the small one.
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
        // With five spans, index 14 falls in the third row, fifth column.
        return new GridLayoutManager(context,5);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        AppCompatImageView mModuleImageIV = findViewById(R.id.item_fragment_home_module_img_iv);
        AppCompatTextView mModuleTitleTV = findViewById(R.id.item_fragment_home_module_title_tv);

        //tag
        FrameLayout mTagRootFL = findViewById(R.id.item_homepage_module_tag_root_fl);
        AppCompatTextView mTagDetailsTV = findViewById(R.id.item_homepage_module_tag_root_tv);

        private ViewHolder() {
            // Java runs the field initializers above only after this super call returns.
            super(mLayoutId);
        }

        @Override
        public void onBindView(int position) {

            ModuleBean data = getItem(position);

            GlideApp.with(getContext()).load(data.getIcon()).into(mModuleImageIV);
            mModuleTitleTV.setText(data.getName());

            // Index 14 is the fifteenth cell, the last of the third row; Glide drops the earlier
            // request on the same view, so the bundled drawable replaces the bean's icon while
            // name and tag still come from the bean.
            if (position == 14) {
                //设置更多图片
                GlideApp.with(getContext()).load(R.drawable.home_module_more).into(mModuleImageIV);
            }

            if (TextUtils.isEmpty(data.getTag())) {
                mTagRootFL.setVisibility(View.GONE);
            } else {
                mTagRootFL.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(data.getTagColor())) {
                    // SRC_ATOP keeps the badge background's shape and paints the tag color over
                    // it; an unreadable color string makes Color.parseColor throw.
                    mTagRootFL.getBackground().setColorFilter(Color.parseColor(data.getTagColor()), PorterDuff.Mode.SRC_ATOP);
                }

                mTagDetailsTV.setText(data.getTag());
            }

        }
    }

}
