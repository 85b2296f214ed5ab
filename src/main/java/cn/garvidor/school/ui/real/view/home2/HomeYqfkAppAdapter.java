/*
 * Shows module images in a two-column grid, one image per cell, each loaded by Glide from the
 * item's img field. Unlike the other adapters here, it uses a single fixed layout whatever the
 * font-size setting is.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class HomeYqfkAppAdapter extends AbsAdapter<ModuleBean> {

    public HomeYqfkAppAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new GridLayoutManager(context, 2);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {
        AppCompatImageView mImgIV;

        private ViewHolder() {
            super(R.layout.item_home_yqfk_list);
            mImgIV = findViewById(R.id.item_home_yqfk_list_iv);
        }

        @Override
        public void onBindView(int position) {
            ModuleBean item = getItem(position);
            // Loads getImg rather than the icon that the random-module grid uses, and Glide
            // replaces whatever image the recycled cell held before.
            GlideApp.with(getContext())
                    .load(item.getImg())
                    .into(mImgIV);
        }
    }
}
