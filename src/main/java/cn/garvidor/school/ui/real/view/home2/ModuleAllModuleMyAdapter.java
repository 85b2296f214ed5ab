/*
 * Fills a four-column grid of module cells, each with an icon, a name and an optional colored tag
 * badge. Every holder uses the one fixed item_home_module layout, so the font size setting plays
 * no part here. onBindView reads the ModuleBean at the position, loads its icon with Glide and
 * shows or hides the badge depending on whether a tag is present.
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
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class ModuleAllModuleMyAdapter extends AbsAdapter<ModuleBean> {

    public ModuleAllModuleMyAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(@NonNull Context context) {
        // Four spans, so eight modules fill two rows.
        return new GridLayoutManager(context,4);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        AppCompatImageView mModuleImageIV = findViewById(R.id.item_fragment_home_module_img_iv);
        AppCompatTextView mModuleTitleTV = findViewById(R.id.item_fragment_home_module_title_tv);

        //tag
        FrameLayout mTagRootFL = findViewById(R.id.item_homepage_module_tag_root_fl);
        AppCompatTextView mTagDetailsTV = findViewById(R.id.item_homepage_module_tag_root_tv);

        private ViewHolder() {
            // The layout is fixed here; Java runs the findViewById field initializers above only
            // after this call returns.
            super(R.layout.item_home_module);
        }

        @Override
        public void onBindView(int position) {

            ModuleBean data = getItem(position);

            GlideApp.with(getContext()).load(data.getIcon()).into(mModuleImageIV);
            mModuleTitleTV.setText(data.getName());

            // An empty or null tag hides the badge with GONE, so it takes no space in the cell.
            if (TextUtils.isEmpty(data.getTag())) {
                mTagRootFL.setVisibility(View.GONE);
            } else {
                mTagRootFL.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(data.getTagColor())) {
                    // When a color is given, SRC_ATOP paints it over the badge background while
                    // keeping its shape; Color.parseColor throws IllegalArgumentException on a
                    // string it cannot read.
                    mTagRootFL.getBackground().setColorFilter(Color.parseColor(data.getTagColor()), PorterDuff.Mode.SRC_ATOP);
                }

                // The tag text is set only on the visible branch, after the visibility and tint
                // are applied.
                mTagDetailsTV.setText(data.getTag());
            }

        }
    }

}
