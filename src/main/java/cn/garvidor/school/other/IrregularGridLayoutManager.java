/*
 * A RecyclerView layout manager that places items left to right and starts a new row when an item
 * would pass the right padding. Each layout pass scraps the views and lays out every adapter item
 * from position 0. It records the total content height and keeps the current scroll offset.
 * Scrolling shifts all attached children and clamps the offset between zero and the content height
 * minus the view height.
 */
package cn.garvidor.school.other;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : 不规则网格（流式）布局：条目从左到右排列，一行放不下时换行，宽度各不相同（例如搜索历史标签）
 */
public final class IrregularGridLayoutManager extends RecyclerView.LayoutManager {

    /** 已滚动的距离 */
    private int mScrollOffset;
    /** 全部内容的高度 */
    private int mTotalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            mTotalHeight = 0;
            mScrollOffset = 0;
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = top;
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
            // 这一行放不下了就换行
            if (x + width > right && x > left) {
                // The x > left test keeps an item wider than the row from leaving an empty row: it
                // starts a row and overflows. Example: with right at 300, widths 120, 120 and 100
                // go at x 0 and 120, then 240 + 100 > 300 wraps.
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            // Rows are placed in content coordinates minus mScrollOffset, so a relayout keeps the
            // current scroll position.
            layoutDecoratedWithMargins(view, x, y - mScrollOffset, x + width, y + height - mScrollOffset);
            x += width;
            lineHeight = Math.max(lineHeight, height);
        }
        mTotalHeight = y + lineHeight + getPaddingBottom();
        // 内容变少时修正滚动距离
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        if (mScrollOffset > maxOffset) {
            // Example: offset 500, content 900 and view 600 give a max of 300, so the children
            // move down by 200.
            offsetChildrenVertical(mScrollOffset - maxOffset);
            mScrollOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        // Example: offset 250, dy 100 and max 300 give target 300, so this returns 50; returning
        // less than dy tells RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(maxOffset, mScrollOffset + dy));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
