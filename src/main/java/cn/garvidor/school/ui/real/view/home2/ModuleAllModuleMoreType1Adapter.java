/*
 * Fills a five-column grid of module cells, each with an icon, a name and an optional tinted tag
 * badge. onCreateViewHolder picks one of three two-line layouts from the font size setting in
 * DataManager and stores it in mLayoutId, which the holder's constructor hands to its base class,
 * so the field must be set before each holder is built. onBindView then fills one cell from the
 * ModuleBean at its position.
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

public final class ModuleAllModuleMoreType1Adapter extends AbsAdapter<ModuleBean> {

    /**
     * Layout for the next holder to be built; it stays -1 until onCreateViewHolder first writes
     * it.
     */
    private int mLayoutId = -1;

    public ModuleAllModuleMoreType1Adapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // "FONT_SIZE_MIDDLE" picks the middle layout and "FONT_SIZE_BIG" the big one, while
        // "FONT_SIZE_SMALL" and any other value fall to the small layout.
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
        return new GridLayoutManager(context,5);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        AppCompatImageView mModuleImageIV = findViewById(R.id.item_fragment_home_module_img_iv);
        AppCompatTextView mModuleTitleTV = findViewById(R.id.item_fragment_home_module_title_tv);

        //tag
        FrameLayout mTagRootFL = findViewById(R.id.item_homepage_module_tag_root_fl);
        AppCompatTextView mTagDetailsTV = findViewById(R.id.item_homepage_module_tag_root_tv);

        private ViewHolder() {
            // Reads the outer field just written by onCreateViewHolder; Java runs the findViewById
            // field initializers above only after this super call returns.
            super(mLayoutId);
        }

        @Override
        public void onBindView(int position) {

            ModuleBean data = getItem(position);

            GlideApp.with(getContext()).load(data.getIcon()).into(mModuleImageIV);
            mModuleTitleTV.setText(data.getName());

            // An empty or null tag hides the whole badge, text and background together.
            if (TextUtils.isEmpty(data.getTag())) {
                mTagRootFL.setVisibility(View.GONE);
            } else {
                mTagRootFL.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(data.getTagColor())) {
                    // SRC_ATOP tints the badge background only where it already draws, so its
                    // shape is kept; Color.parseColor throws IllegalArgumentException on a string
                    // it cannot read.
                    mTagRootFL.getBackground().setColorFilter(Color.parseColor(data.getTagColor()), PorterDuff.Mode.SRC_ATOP);
                }

                mTagDetailsTV.setText(data.getTag());
            }

        }
    }

}
