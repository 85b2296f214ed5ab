/*
 * Lists module entries in a three-column grid, where each cell shows an icon loaded by Glide, a
 * name and an optional badge. onCreateViewHolder picks one of three cell layouts from the
 * font-size setting and stores it in mLayoutId, which the inner ViewHolder's constructor then
 * reads, so the field must be set before each holder is built.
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
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class HomeRandomAdapter extends AbsAdapter<ModuleBean> {

    /**
     * Rewritten on every onCreateViewHolder call; it stays -1 only until the first holder is
     * created.
     */
    private int mLayoutId = -1;
    public HomeRandomAdapter(Context context) {
        super(context);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any value other than the two named sizes falls to the standard layout, while a null
        // setting throws NullPointerException from the string switch.
        switch (DataManager.getInstance().getFontSize()){
            case "FONT_SIZE_MIDDLE":
                mLayoutId = R.layout.item_home_random_list_middle;
                break;
            case "FONT_SIZE_BIG":
                mLayoutId = R.layout.item_home_random_list_big;
                break;
            default:
                mLayoutId = R.layout.item_home_random_list;
        }

        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new GridLayoutManager(context, 3);
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {

        private final AppCompatImageView mImgIV;
        private final AppCompatImageView mBadgeIV;
        private final AppCompatTextView mTitleTV;

        private ViewHolder() {
            // Reads the outer adapter's mLayoutId, which onCreateViewHolder sets just before this
            // constructor runs.
            super(mLayoutId);
            mImgIV = findViewById(R.id.item_home_random_iv);
            mBadgeIV = findViewById(R.id.badge_iv);
            mTitleTV = findViewById(R.id.item_home_random_tv);
        }

        @Override
        public void onBindView(int position) {
            ModuleBean item = getItem(position);
            mTitleTV.setText(item.getName());

            // Type "1" shows the hot badge and "2" the new badge, and every other type hides it.
            // Hiding it explicitly matters because a recycled holder may still show the badge of a
            // previous item.
            switch (item.getAppType()){
                case "1":
                    mBadgeIV.setVisibility(View.VISIBLE);
                    mBadgeIV.setImageResource(R.drawable.nuaa_ic_badge_hot);
                    break;
                case "2":
                    mBadgeIV.setVisibility(View.VISIBLE);
                    mBadgeIV.setImageResource(R.drawable.nuaa_ic_badge_new);
                    break;
                default:
                    mBadgeIV.setVisibility(View.GONE);
            }
            GlideApp.with(getContext())
                    .load(item.getIcon())
                    .into(mImgIV);
        }
    }
}
