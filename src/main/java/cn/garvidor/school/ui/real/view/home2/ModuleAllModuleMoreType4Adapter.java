/*
 * Shows modules as a three-column grid of icon and name, with the cell layout set by the font size
 * setting. onCreateViewHolder maps DataManager's font size to a layout in mLayoutId, then builds a
 * holder that hands that layout to its base class. onBindView loads the icon with Glide and sets
 * the name from the ModuleBean at the position.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.view.ViewGroup;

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

public final class ModuleAllModuleMoreType4Adapter extends AbsAdapter<ModuleBean> {

    /**
     * Holds the layout for the holder about to be built; -1 before the first onCreateViewHolder
     * call.
     */
    private int mLayoutId = -1;

    public ModuleAllModuleMoreType4Adapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Unrecognized strings fall to the small layout together with "FONT_SIZE_SMALL".
        switch (DataManager.getInstance().getFontSize()) {
            case "FONT_SIZE_SMALL":
            default:
                mLayoutId = R.layout.item_module_all_type_134_item_4_small;
                break;
            case "FONT_SIZE_MIDDLE":
                mLayoutId = R.layout.item_module_all_type_134_item_4_middle;
                break;
            case "FONT_SIZE_BIG":
                mLayoutId = R.layout.item_module_all_type_134_item_4_big;
                break;
        }

        return new ViewHolder();
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(@NonNull Context context) {
        // Three spans per row, so six modules make two full rows and a seventh starts a third.
        return new GridLayoutManager(context,3);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        AppCompatImageView mModuleImageIV = findViewById(R.id.item_module_all_item_134_item_4_iv);
        AppCompatTextView mModuleTitleTV = findViewById(R.id.item_module_all_item_134_item_4_tv);

        private ViewHolder() {
            // Field initializers above run after this returns, once the base holder has the chosen
            // layout.
            super(mLayoutId);
        }

        @Override
        public void onBindView(int position) {

            ModuleBean data = getItem(position);

            GlideApp.with(getContext()).load(data.getIcon()).into(mModuleImageIV);
            mModuleTitleTV.setText(data.getName());

        }
    }

}
