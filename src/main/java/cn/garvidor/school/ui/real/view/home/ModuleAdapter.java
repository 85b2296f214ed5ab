/*
 * Shows home module tiles in a grid, each with an icon, a title and an optional coloured tag.
 * onCreateViewHolder picks one of three item layouts from the font-size setting in DataManager and
 * stores it in mLayoutId just before it builds a holder. The holder's constructor then passes that
 * id to the base holder. The number of columns comes from mSpanCount, which
 * generateDefaultLayoutManager hands to a GridLayoutManager.
 */
package cn.garvidor.school.ui.real.view.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;

/**
 * 模块适配器
 */
public final class ModuleAdapter extends AbsAdapter<ModuleBean> {

    /**
     * Column count for the grid. It is 4 unless the two-argument constructor supplies another
     * value.
     */
    private int mSpanCount = 4;
    private int mLayoutId = -1;

    public ModuleAdapter(Context context) {
        super(context);
    }

    public ModuleAdapter(Context context, int spanCount) {
        super(context);
        this.mSpanCount = spanCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The switch must finish before new ViewHolder() runs, because the holder constructor
        // reads mLayoutId. Any value other than the middle and big keys, the small key included,
        // falls to the default layout.
        switch (DataManager.getInstance().getFontSize()) {
            case "FONT_SIZE_MIDDLE":
                mLayoutId = R.layout.item_home_module_middle;
                break;
            case "FONT_SIZE_BIG":
                mLayoutId = R.layout.item_home_module_big;
                break;
            case "FONT_SIZE_SMALL":
            default:
                mLayoutId = R.layout.item_home_module;
                break;
        }
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new GridLayoutManager(context, mSpanCount);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        /**
         * These initializers run after super(mLayoutId) returns, so each lookup searches the
         * layout chosen for this holder.
         */
        AppCompatImageView mModuleImageIV = findViewById(R.id.item_fragment_home_module_img_iv);

        AppCompatTextView mModuleTitleTV = findViewById(R.id.item_fragment_home_module_title_tv);

        FrameLayout mTagRootFL = findViewById(R.id.item_homepage_module_tag_root_fl);

        AppCompatTextView mTagDetailsTV = findViewById(R.id.item_homepage_module_tag_root_tv);

        private ViewHolder() {
            super(mLayoutId);
        }

        @Override
        public void onBindView(int position) {
            ModuleBean moduleBean = getItem(position);
            // The two fixed names load bundled drawables instead of the bean's icon. Every other
            // module loads getIcon() through Glide.
            if ("编辑".equals(moduleBean.getName())) {
                GlideApp.with(getContext())
                        .load(R.drawable.nuaa_ic_module_edit)
                        .into(mModuleImageIV);
            } else if ("全部".equals(moduleBean.getName())) {
                GlideApp.with(getContext())
                        .load(R.drawable.home_module_more)
                        .into(mModuleImageIV);
            } else {
                GlideApp.with(getContext())
                        .load(moduleBean.getIcon())
                        .into(mModuleImageIV);
            }
            mModuleTitleTV.setText(moduleBean.getName());
            // An empty or null tag hides the tag frame. Otherwise the frame is shown, and when a
            // tag colour is set its background is tinted with that colour using SRC_ATOP.
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            if (TextUtils.isEmpty(moduleBean.getTag())) {
                mTagRootFL.setVisibility(View.GONE);
            } else {
                mTagRootFL.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(moduleBean.getTagColor())) {
                    mTagRootFL.getBackground().setColorFilter(Color.parseColor(moduleBean.getTagColor()), PorterDuff.Mode.SRC_ATOP);
                }
                mTagDetailsTV.setText(moduleBean.getTag());
            }
        }
    }
}
