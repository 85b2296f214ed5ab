/*
 * Shows a popup that lists web menu entries in a RecyclerView and reports which row was tapped.
 * The Builder inflates the popup layout, creates its private adapter and registers itself as that
 * adapter's item-click listener. Callers supply the entries through setDataList and can set a
 * listener and the auto-dismiss flag. On a tap the popup first dismisses itself when auto-dismiss
 * is on, which is the default, and then passes the popup window and row position to OnListener if
 * one is set.
 */
package cn.garvidor.school.ui.real.view.web;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseAdapter;
import cn.garvidor.school.base.BasePopupWindow;
import cn.garvidor.school.common.AbsAdapter;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.ui.real.bean.WebMenuBean;

import java.util.List;

public final class MenuListPopup {

    public static final class Builder extends BasePopupWindow.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        // 列表适配器
        private final MenuItemAdapter mMenuItemAdapter;

        private RecyclerView mRecyclerView;

        // 点击后是否自动消失
        private boolean mAutoDismiss = true;

        // 点击监听器
        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.popup_nuaa_web_list_menu);


            mRecyclerView = findViewById(R.id.item_popup_web_menu_rv);

            mMenuItemAdapter = new MenuItemAdapter(getContext());
            mMenuItemAdapter.setOnItemClickListener(this);

            mRecyclerView.setAdapter(mMenuItemAdapter);
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Positions later reported to OnListener are indices into this list.
         */
        public Builder setDataList(List<WebMenuBean> beanList) {
            mMenuItemAdapter.setData(beanList);
            return this;
        }

        /**
         * Dismissal runs before the listener, so the listener receives a popup window that may
         * already be closed.
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            if (mAutoDismiss) {
                dismiss();
            }

            if (mListener != null) {
                mListener.onSelected(getPopupWindow(), position);
            }
        }

        private static final class MenuItemAdapter
                extends AbsAdapter<WebMenuBean> {

            private MenuItemAdapter(Context context) {
                super(context);
            }

            @Override
            public MenuItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MenuItemAdapter.ViewHolder();
            }

            private final class ViewHolder extends AbsAdapter.ViewHolder {

                private final AppCompatImageView iconIV;
                private final AppCompatTextView contentTV;
                private final View lineV;

                ViewHolder() {
                    super(R.layout.item_nuaa_web_menu_list);
                    iconIV = findViewById(R.id.item_web_menu_iv);
                    contentTV = findViewById(R.id.item_web_menu_tv);
                    lineV = findViewById(R.id.item_web_line_v);
                }

                @Override
                public void onBindView(int position) {
                    // Rows are filled by position from the adapter's current data.
                    WebMenuBean bean = getData().get(position);
                    contentTV.setText(bean.getName());
                    // The divider is hidden on row 0, so lines appear only between entries.
                    lineV.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    // Entries without an icon collapse the image view; otherwise Glide loads the
                    // icon into it.
                    if (bean.getIcon() != null) {
                        iconIV.setVisibility(View.VISIBLE);
                        GlideApp.with(getContext()).load(bean.getIcon()).into(iconIV);
                    } else {
                        iconIV.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Receives the popup and the tapped row position, which indexes into the list given to
     * setDataList.
     */
    public interface OnListener {

        void onSelected(BasePopupWindow popupWindow, int position);
    }
}
