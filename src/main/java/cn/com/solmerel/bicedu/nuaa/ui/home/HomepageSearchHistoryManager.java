package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 搜索历史的流式布局：历史词从左往右排，一行放不下就换到下一行。
 * 历史不多，全部摆出来，不滚动；开了 setAutoMeasureEnabled(true) 时 RecyclerView 按摆出来的行高自适应。
 */
public class HomepageSearchHistoryManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts from scratch; without detaching first, the views would be added a
        // second time.
        detachAndScrapAttachedViews(recycler);
        int right = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        // Every item is laid out, with no recycling of off-screen rows; this suits the short
        // history list.
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Widths include margins. For example, with 300 usable and three 120-wide items, the
            // third starts at 240 and 240 + 120 > 300, so it wraps. top then grows by the first
            // row's tallest height.
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // 这一行已有历史词且放不下：换行
            if (left > getPaddingLeft() && left + width > right) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            // An item wider than the whole row is still placed alone on its own row and runs past
            // the right edge.
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            left += width;
            // rowHeight tracks the tallest item in the current row, to be used for the next wrap.
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
