/*
 * RecyclerView that places the real adapter inside a wrapping adapter, which appends footer views
 * after the real items. setAdapter hands the caller's adapter to the wrapper and installs the
 * wrapper on the view, while getAdapter returns the caller's adapter, so code using this view sees
 * its own adapter. The wrapper passes on the real adapter's change notifications unchanged. This
 * works because real items take the first positions and footers always follow them.
 */
package cn.garvidor.school.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 可以添加底部 View 的 RecyclerView：外面包一层适配器，真正的适配器看到的仍是自己的位置
 */
public final class WrapRecyclerView extends RecyclerView {

    /** 原有的适配器 */
    private RecyclerView.Adapter<?> mRealAdapter;
    /** 支持添加头部和底部的适配器 */
    private final WrapAdapter mWrapAdapter = new WrapAdapter();

    public WrapRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Passing null clears the real adapter, and the wrapper then shows only the footers.
        mRealAdapter = adapter;
        // The wrapper moves its observer to the new adapter before super.setAdapter installs the
        // wrapper. The wrapper forwards onAttachedToRecyclerView, so the real adapter learns its
        // RecyclerView through it.
        mWrapAdapter.setRealAdapter(mRealAdapter);
        // 让原有的适配器也能拿到 RecyclerView（例如 BaseAdapter 在这里设置默认的布局管理器）
        super.setAdapter(mWrapAdapter);
    }

    @Nullable
    @Override
    public Adapter<?> getAdapter() {
        // Returns the caller's adapter rather than the wrapper actually installed on the view.
        return mRealAdapter;
    }

    /** 添加底部 View */
    @SuppressWarnings("unchecked")
    public <V extends View> V addFooterView(@LayoutRes int id) {
        // Inflating with this view as parent but attachToRoot false gives the footer RecyclerView
        // layout params without adding it to the view.
        View footerView = LayoutInflater.from(getContext()).inflate(id, this, false);
        addFooterView(footerView);
        return (V) footerView;
    }

    public void addFooterView(View view) {
        mWrapAdapter.mFooterViews.add(view);
        // Adding a footer changes getItemCount, so a full refresh follows.
        mWrapAdapter.notifyDataSetChanged();
    }

    /** 设置在 GridLayoutManager 模式下头部和尾部都是独占一行的效果 */
    public void adjustSpanSize() {
        // Has an effect only once a GridLayoutManager is set; any other layout manager is left
        // untouched.
        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) layoutManager;
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions at or past the real count are footers and take the full row. With 3
                // spans and 10 real items, position 10 spans 3 while positions 0..9 span 1. This
                // replaces any earlier lookup, so every real item spans one column.
                return position >= mWrapAdapter.getRealCount() ? grid.getSpanCount() : 1;
            }
        });
    }

    /** 包装适配器：原有条目 + 底部 */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static final class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {

        // Half of Integer.MAX_VALUE, leaving room for footer types base, base + 1 and so on
        // without overflow. The real adapter's view types must stay outside this range, because
        // onCreateViewHolder treats them as footers.
        private static final int FOOTER_VIEW_TYPE = Integer.MAX_VALUE >> 1;

        private RecyclerView.Adapter mRealAdapter;
        private final List<View> mFooterViews = new ArrayList<>();
        private RecyclerView mRecyclerView;

        // Forwards each notification from the real adapter to the wrapper with the same positions.
        // This is valid because real items occupy wrapper positions 0 to realCount - 1.
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are reported as a full data change rather than forwarded as a move.
                notifyDataSetChanged();
            }
        };

        void setRealAdapter(RecyclerView.Adapter adapter) {
            // Setting the same adapter again returns early, so its observer is never registered
            // twice.
            if (mRealAdapter == adapter) {
                return;
            }
            if (mRealAdapter != null) {
                // Unregistering first stops the old adapter from sending notifications about items
                // the wrapper no longer shows.
                mRealAdapter.unregisterAdapterDataObserver(mObserver);
                if (mRecyclerView != null) {
                    mRealAdapter.onDetachedFromRecyclerView(mRecyclerView);
                }
            }
            mRealAdapter = adapter;
            if (mRealAdapter != null) {
                mRealAdapter.registerAdapterDataObserver(mObserver);
                if (mRecyclerView != null) {
                    mRealAdapter.onAttachedToRecyclerView(mRecyclerView);
                }
            }
            // Item count and view types change with the adapter, so everything is rebound.
            notifyDataSetChanged();
        }

        int getRealCount() {
            return mRealAdapter == null ? 0 : mRealAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return getRealCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getRealCount()) {
                return mRealAdapter.getItemViewType(position);
            }
            // Each footer gets its own type. With 5 real items, position 7 is the third footer and
            // gets FOOTER_VIEW_TYPE + 2, which onCreateViewHolder maps back to
            // mFooterViews.get(2).
            return FOOTER_VIEW_TYPE + (position - getRealCount());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types outside the footer range go to the real adapter, which covers every type it
            // reported.
            if (viewType >= FOOTER_VIEW_TYPE && viewType < FOOTER_VIEW_TYPE + mFooterViews.size()) {
                return newWrapViewHolder(mFooterViews.get(viewType - FOOTER_VIEW_TYPE));
            }
            return mRealAdapter.onCreateViewHolder(parent, viewType);
        }

        private ViewHolder newWrapViewHolder(View view) {
            // A view can have only one parent, so a footer that is already inside one is removed
            // from it before being wrapped.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // An anonymous subclass is used because ViewHolder is abstract.
            return new ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Footer holders wrap ready-made views, so nothing is bound at footer positions.
            if (position < getRealCount()) {
                mRealAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // The RecyclerView is kept so that an adapter set later can be attached to it in
            // setRealAdapter.
            mRecyclerView = recyclerView;
            if (mRealAdapter != null) {
                mRealAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            if (mRealAdapter != null) {
                mRealAdapter.onDetachedFromRecyclerView(recyclerView);
            }
            // Cleared so that a later adapter swap does not attach the new adapter to a
            // RecyclerView that no longer holds the wrapper.
            mRecyclerView = null;
        }
    }
}
