/*
 * Builds a full-width dialog that slides up from the bottom with a list of options and a cancel
 * button. Tapping an option or cancel first dismisses when auto dismiss is on, then reports to the
 * listener either the position and item or the cancel.
 */
package cn.garvidor.school.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.garvidor.school.R;
import cn.garvidor.school.aop.SingleClick;
import cn.garvidor.school.base.BaseAdapter;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.base.action.AnimAction;
import cn.garvidor.school.common.AbsAdapter;

/**
 *    desc   : 菜单对话框：从底部弹出的选项列表和取消按钮
 */
public final class MenuDialog {

    @SuppressWarnings("rawtypes")
    public static final class Builder extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        private OnListener mListener;
        /**
         * Defaults to true; when false, taps only notify the listener and the caller must close
         * the dialog.
         */
        private boolean mAutoDismiss = true;

        private final MenuAdapter mAdapter;
        private final TextView mCancelView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            RecyclerView recyclerView = findViewById(R.id.rv_menu_list);
            mCancelView = findViewById(R.id.tv_menu_cancel);
            // Cancel clicks come to onClick here, while option taps arrive through onItemClick
            // from the adapter.
            setOnClickListener(mCancelView);

            mAdapter = new MenuAdapter(getContext());
            mAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mAdapter);
        }

        @SuppressWarnings("unchecked")
        public Builder setList(List data) {
            // The list is copied, so later changes to the caller's list do not reach the menu; a
            // null list throws.
            mAdapter.setData(new ArrayList<Object>(data));
            return this;
        }

        public Builder setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            return this;
        }

        public Builder setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Any view routed here dismisses when auto dismiss is on, but only the cancel view
            // triggers onCancel.
            if (mAutoDismiss) {
                dismiss();
            }
            if (view == mCancelView && mListener != null) {
                mListener.onCancel(getDialog());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            if (mAutoDismiss) {
                dismiss();
            }
            if (mListener != null) {
                // The item is passed as stored; the listener's type parameter is unchecked, so it
                // must match what setList received.
                mListener.onSelected(getDialog(), position, mAdapter.getItem(position));
            }
        }
    }

    /**
     * Adapter over arbitrary objects, using a single row layout for every item.
     */
    private static final class MenuAdapter extends AbsAdapter<Object> {

        private MenuAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AbsAdapter.ViewHolder {

            private final TextView mTextView;
            private final View mLineView;

            ViewHolder() {
                super(R.layout.menu_item);
                mTextView = findViewById(R.id.tv_menu_text);
                mLineView = findViewById(R.id.v_menu_line);
            }

            @Override
            public void onBindView(int position) {
                // String.valueOf shows a null item as "null" and any other object through its
                // toString().
                mTextView.setText(String.valueOf(getItem(position)));
                // Only the last row hides its divider; with 3 items, rows 0 and 1 show it and row
                // 2 hides it.
                mLineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * T is the item type handed to onSelected; onCancel has an empty default.
     */
    public interface OnListener<T> {

        /** 选择条目时回调 */
        void onSelected(BaseDialog dialog, int position, T t);

        /** 点击取消时回调 */
        default void onCancel(BaseDialog dialog) {}
    }
}
