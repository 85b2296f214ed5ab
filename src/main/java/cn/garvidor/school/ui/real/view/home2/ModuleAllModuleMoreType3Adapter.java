/*
 * Binds module rows that show an icon, a name and a description, with the row layout picked by
 * font size. onCreateViewHolder writes mLayoutId from DataManager's setting just before building a
 * holder, whose constructor passes it to AbsAdapter.ViewHolder. No layout manager is supplied
 * here, so the base adapter's default applies.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.widget.view.SmartTextView;

public final class ModuleAllModuleMoreType3Adapter extends AbsAdapter<ModuleBean> {

    /**
     * Written in onCreateViewHolder and read by the holder constructor; -1 until the first write.
     */
    private int mLayoutId = -1;

    public ModuleAllModuleMoreType3Adapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any value other than "FONT_SIZE_MIDDLE" or "FONT_SIZE_BIG" selects the small layout.
        switch (DataManager.getInstance().getFontSize()) {
            case "FONT_SIZE_SMALL":
            default:
                mLayoutId = R.layout.item_module_all_type_134_item_3_small;
                break;
            case "FONT_SIZE_MIDDLE":
                mLayoutId = R.layout.item_module_all_type_134_item_3_middle;
                break;
            case "FONT_SIZE_BIG":
                mLayoutId = R.layout.item_module_all_type_134_item_3_big;
                break;
        }

        return new ViewHolder();
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        AppCompatImageView mModuleImageIV = findViewById(R.id.item_module_all_item_3_iv);
        SmartTextView mModuleTitleTV = findViewById(R.id.item_module_all_item_3_title_tv);
        SmartTextView mDescTV = findViewById(R.id.item_module_all_item_3_desc_tv);

        private ViewHolder() {
            // The findViewById initializers above run only after this super call, so they look
            // inside the layout chosen here.
            super(mLayoutId);
        }

        @Override
        public void onBindView(int position) {

            ModuleBean data = getItem(position);

            GlideApp.with(getContext()).load(data.getIcon()).into(mModuleImageIV);

            mModuleTitleTV.setText(data.getName());

            // The description text comes from getDsc, next to the name set above.
            mDescTV.setText(data.getDsc());

        }
    }

}
