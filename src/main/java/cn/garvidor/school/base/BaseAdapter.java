/*
 * Base RecyclerView adapter whose final onBindViewHolder first rewires click listeners on the
 * holder and then calls the holder's onBindView. Listeners live on the adapter: one item listener,
 * plus child listeners keyed by view id. Setting either triggers a full rebind when the adapter is
 * attached, non-empty and not in layout. The adapter tracks the RecyclerView it is attached to and
 * installs a LinearLayoutManager when that view has none. It also offers context and resource
 * helpers built on the constructor's context.
 */
package cn.garvidor.school.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : RecyclerView 适配器基类：条目和子控件的点击监听；没有布局管理器时给一个默认的
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {

    /**
     * Must be non-null; the constructor throws IllegalArgumentException otherwise.
     */
    private final Context mContext;
    /**
     * Null until attached and again after detaching. It is passed to click listeners and used as
     * the inflation parent.
     */
    private RecyclerView mRecyclerView;

    private OnItemClickListener mItemClickListener;
    /**
     * Created lazily; a second listener for the same id replaces the first.
     */
    private SparseArray<OnChildClickListener> mChildClickListeners;

    public BaseAdapter(Context context) {
        mContext = context;
        if (mContext == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Listeners are bound before onBindView, so a listener that onBindView sets on the same
        // view replaces the adapter's. Rebinding also carries setter changes to recycled rows.
        holder.bindListeners();
        holder.onBindView(position);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public String getString(@StringRes int id) {
        return mContext.getString(id);
    }

    public String getString(@StringRes int id, Object... formatArgs) {
        return mContext.getString(id, formatArgs);
    }

    public int getColor(int id) {
        return androidx.core.content.ContextCompat.getColor(mContext, id);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // 用户设置了布局管理器就不用默认的
        if (mRecyclerView.getLayoutManager() == null) {
            // A subclass can return null from generateDefaultLayoutManager to leave the
            // RecyclerView without a layout manager.
            RecyclerView.LayoutManager layoutManager = generateDefaultLayoutManager(mContext);
            if (layoutManager != null) {
                mRecyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Cleared on detach; holders inflated with the int constructor afterwards get a null
        // parent.
        mRecyclerView = null;
    }

    /** 生成默认的布局摆放器 */
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        notifyIfAttached();
    }

    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        if (mChildClickListeners == null) {
            mChildClickListeners = new SparseArray<>();
        }
        mChildClickListeners.put(id, listener);
        notifyIfAttached();
    }

    private void notifyIfAttached() {
        // Skips the refresh when detached, when empty, or while RecyclerView is computing a
        // layout, where notifyDataSetChanged would throw IllegalStateException.
        if (mRecyclerView != null && getItemCount() > 0 && !mRecyclerView.isComputingLayout()) {
            notifyDataSetChanged();
        }
    }

    /** 条目 ViewHolder：点击监听在每次绑定时挂上，位置为本适配器内的位置 */
    public abstract class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ViewHolder(@LayoutRes int id) {
            // Inflates against the attached RecyclerView so the item root's layout_ attributes
            // apply, without adding it as a child.
            this(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /** 数据绑定回调 */
        public abstract void onBindView(int position);

        /** 获取 ViewHolder 在本适配器里的位置 */
        protected final int getViewHolderPosition() {
            // Falls back to the layout position when the binding position is unknown, for example
            // while an adapter update is pending. The result can still be NO_POSITION (-1).
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                position = getLayoutPosition();
            }
            return position;
        }

        public final View getItemView() {
            return itemView;
        }

        public final <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        void bindListeners() {
            // With no item listener, the row's listener is removed and clickable is reset, because
            // setOnClickListener, even with null, turns clickable on.
            itemView.setOnClickListener(mItemClickListener != null ? this : null);
            if (mItemClickListener == null) {
                itemView.setClickable(false);
            }
            // Child ids missing from this row's layout are skipped. The holder itself is the child
            // listener, so onClick tells item clicks from child clicks by identity.
            if (mChildClickListeners != null) {
                for (int i = 0; i < mChildClickListeners.size(); i++) {
                    View childView = findViewById(mChildClickListeners.keyAt(i));
                    if (childView != null) {
                        childView.setOnClickListener(this);
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            int position = getViewHolderPosition();
            // Ignores clicks whose position is -1 or beyond the current item count, such as a row
            // being removed.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            // Item clicks are matched by identity; any other view is looked up by its id among the
            // child listeners.
            if (view == itemView) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mRecyclerView, view, position);
                }
                return;
            }
            if (mChildClickListeners != null) {
                // An id whose stored listener is null is ignored.
                OnChildClickListener listener = mChildClickListeners.get(view.getId());
                if (listener != null) {
                    listener.onChildClick(mRecyclerView, view, position);
                }
            }
        }
    }

    /** RecyclerView 条目点击监听类 */
    public interface OnItemClickListener {

        /**
         * @param recyclerView      RecyclerView 对象
         * @param itemView          被点击的条目对象
         * @param position          被点击的条目位置
         */
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    /** RecyclerView 条目子 View 点击监听类 */
    public interface OnChildClickListener {

        /**
         * position comes from getViewHolderPosition and has already been checked against the item
         * count.
         */
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }
}
