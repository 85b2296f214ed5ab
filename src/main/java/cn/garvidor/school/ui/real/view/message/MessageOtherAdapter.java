/*
 * Binds ModuleBean items into list rows showing name, time and description text, an optional image
 * and an icon. Both pictures are loaded with Glide.
 */
package cn.garvidor.school.ui.real.view.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class MessageOtherAdapter extends AbsAdapter<ModuleBean> {

    public MessageOtherAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * The super constructor takes the row layout id, and the child views are looked up once per
     * holder.
     */
    private final class ViewHolder extends AbsAdapter.ViewHolder {

        AppCompatImageView mIconIV;
        AppCompatImageView mImgIV;
        AppCompatTextView mTitleTV;
        AppCompatTextView mTimeTV;
        AppCompatTextView mContentTV;

        private ViewHolder() {
            super(R.layout.item_home_message_other_list);
            mIconIV = (AppCompatImageView) findViewById(R.id.item_fragment_message_other_icon_iv);
            mImgIV = (AppCompatImageView) findViewById(R.id.item_fragment_message_other_img_iv);
            mTitleTV = (AppCompatTextView) findViewById(R.id.item_fragment_message_other_title_tv);
            mTimeTV = (AppCompatTextView) findViewById(R.id.item_fragment_message_other_time_tv);
            mContentTV = (AppCompatTextView) findViewById(R.id.item_fragment_message_other_content_tv);
        }

        @Override
        public void onBindView(int position) {
            ModuleBean item = getItem(position);
            mTitleTV.setText(item.getName());
            mTimeTV.setText(item.getTime());
            mContentTV.setText(item.getDsc());

            // TextUtils.isEmpty treats both null and "" as no image, so the image view is hidden.
            // Visibility is set in both branches because a recycled holder may keep the previous
            // row's state.
            if (TextUtils.isEmpty(item.getImg())) {
                mImgIV.setVisibility(View.GONE);
            } else {
                mImgIV.setVisibility(View.VISIBLE);
                GlideApp.with(getContext())
                        .load(item.getImg())
                        .into(mImgIV);
            }
            // The icon is loaded whether or not the optional image is present.
            GlideApp.with(getContext())
                    .load(item.getIcon())
                    .into(mIconIV);
        }
    }

}
