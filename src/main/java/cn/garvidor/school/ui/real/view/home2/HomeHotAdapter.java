/*
 * Shows ModuleBean entries as a two-column grid of cards, each with a title, a description, a
 * large image and an icon fetched by Glide on every bind. A divider view is turned on only for odd
 * positions.
 */
package cn.garvidor.school.ui.real.view.home2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.ModuleBean;

/**
 * desc   首页 热门推荐 适配器
 */
public final class HomeHotAdapter extends AbsAdapter<ModuleBean> {

    public HomeHotAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public HomeHotAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Two spans are used. With one span per item, even positions fall in the left column and
        // odd positions in the right.
        return new GridLayoutManager(context, 2);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        View mLineV = findViewById(R.id.item_home_hot_v);
        AppCompatImageView mIconIV = (AppCompatImageView) findViewById(R.id.item_home_hot_icon_iv);
        AppCompatImageView mImgIV = (AppCompatImageView) findViewById(R.id.item_home_hot_img_iv);
        AppCompatTextView mTitleTV = (AppCompatTextView) findViewById(R.id.item_home_hot_title_tv);
        AppCompatTextView mHintTV = (AppCompatTextView) findViewById(R.id.item_home_hot_hint_tv);

        private ViewHolder() {
            super(R.layout.item_home_hot_list);
        }

        @Override
        public void onBindView(int position) {
            ModuleBean bean = getItem(position);
            // Position 3 gives 3 % 2 == 1, so that right-column card shows the divider. Both
            // branches are set because recycled holders keep their last visibility.
            if (position % 2 == 1) {
                mLineV.setVisibility(View.VISIBLE);
            } else {
                mLineV.setVisibility(View.GONE);
            }
            mTitleTV.setText(bean.getName());
            mHintTV.setText(bean.getDsc());
            // Each bind starts new loads into the same image views, so a recycled holder's images
            // are replaced by this item's.
            GlideApp.with(getContext())
                    .load(bean.getImg())
                    .into(mImgIV);
            GlideApp.with(getContext())
                    .load(bean.getIcon())
                    .into(mIconIV);
        }
    }
}
