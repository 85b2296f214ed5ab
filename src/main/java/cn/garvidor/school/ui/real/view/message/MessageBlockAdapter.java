/*
 * Fills list rows from HomeV2YWTBItemBean items, showing a title, a creator line, a time line, a
 * node line, an optional remote icon and a type badge. onCreateViewHolder makes a new holder that
 * inflates the row layout and caches its six views. onBindView copies one item's fields into those
 * views. Each bind sets every view, visibility included, so nothing from an earlier bind of the
 * same holder carries over.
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
import cn.garvidor.school.ui.real.bean.HomeV2YWTBItemBean;

public final class MessageBlockAdapter extends AbsAdapter<HomeV2YWTBItemBean> {

    public MessageBlockAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return new ViewHolder();
    }

    private final class ViewHolder extends AbsAdapter.ViewHolder {
        private AppCompatImageView mIconIV;
        private AppCompatImageView mTypeIV;
        private AppCompatTextView mTitleTV;
        private AppCompatTextView mNameTV;
        private AppCompatTextView mTimeTV;
        private AppCompatTextView mNodeTV;

        ViewHolder() {
            // The super call inflates the row layout, which has to happen before the lookups below
            // can find its views.
            super(R.layout.item_home_message_block_list);
            mIconIV = (AppCompatImageView) findViewById(R.id.item_fragment_message_block_icon_iv);
            mTypeIV = (AppCompatImageView) findViewById(R.id.item_fragment_message_block_type_iv);
            mTitleTV = (AppCompatTextView) findViewById(R.id.item_fragment_message_block_title_tv);
            mNameTV = (AppCompatTextView) findViewById(R.id.item_fragment_message_block_name_tv);
            mTimeTV = (AppCompatTextView) findViewById(R.id.item_fragment_message_block_time_tv);
            mNodeTV = (AppCompatTextView) findViewById(R.id.item_fragment_message_block_node_tv);
        }

        @Override
        public void onBindView(int position) {
            HomeV2YWTBItemBean item = MessageBlockAdapter.this.getItem(position);
            mTitleTV.setText(item.getTitle());
            // The creator is placed into a format string resource; the time and node lines below
            // follow the same pattern.
            mNameTV.setText(MessageBlockAdapter.this.getString(R.string.message_block_create, item.getCreator()));
            // Only the exact string "1" selects the done wording. Any other value, empty included,
            // gets the not-done wording with the same time.
            switch (item.getIsDone()) {
                case "1":
                    mTimeTV.setText(MessageBlockAdapter.this.getString(R.string.message_block_time_done, item.getTime()));
                    break;
                default:
                    mTimeTV.setText(MessageBlockAdapter.this.getString(R.string.message_block_time_un_done, item.getTime()));
                    break;
            }
            mNodeTV.setText(MessageBlockAdapter.this.getString(R.string.message_block_node, item.getcNode()));
            // A null or empty icon hides the view with GONE, so it takes no space; otherwise Glide
            // loads the icon string into it.
            if (!TextUtils.isEmpty(item.getIcon())) {
                mIconIV.setVisibility(View.VISIBLE);
                GlideApp.with(MessageBlockAdapter.this.getContext()).load(item.getIcon()).into(mIconIV);
            } else {
                mIconIV.setVisibility(View.GONE);
            }

            // Visibility is reset on every bind because the default branch below may have set it
            // to INVISIBLE on an earlier bind.
            mTypeIV.setVisibility(View.VISIBLE);
            // Each of the five known type strings maps to its own badge drawable. Any other value
            // hides the badge with INVISIBLE, which keeps its space so the rest of the row does
            // not shift.
            switch (item.getTaskType()) {
                case "代办":
                    mTypeIV.setImageResource(R.drawable.ic_message_block_dai);
                    break;
                case "催办":
                    mTypeIV.setImageResource(R.drawable.ic_message_block_cui);
                    break;
                case "加签":
                    mTypeIV.setImageResource(R.drawable.ic_message_block_jia);
                    break;
                case "紧急":
                    mTypeIV.setImageResource(R.drawable.ic_message_block_ji);
                    break;
                case "驳回":
                    mTypeIV.setImageResource(R.drawable.ic_message_block_bo);
                    break;
                default:
                    mTypeIV.setVisibility(View.INVISIBLE);
            }
        }
    }
}
