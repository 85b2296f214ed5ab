/*
 * Sets a ListView's or GridView's layout height to the total measured height of its items, so it
 * shows every item inside a scrolling parent; each item view is built new from the adapter and
 * measured without limits.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在滚动视图里的 ListView / GridView 按全部条目撑开高度
 */
public class Utility {

    /** 按 numColumns 列计算行数，高度为各行首个条目的高度与行间距之和 */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        int rows = 0;
        // Only the first item of each row is measured. Example: 7 items in 3 columns measures
        // items 0, 3 and 6, giving rows = 3 and two spacing gaps.
        for (int i = 0; i < adapter.getCount(); i += numColumns, rows++) {
            height += measure(adapter.getView(i, null, gridView));
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height + gridView.getVerticalSpacing() * Math.max(0, rows - 1);
        gridView.setLayoutParams(params);
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            height += measure(adapter.getView(i, null, listView));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, so n items add n - 1 divider heights, and Math.max
        // keeps zero items from adding a negative amount.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    private static int measure(View item) {
        // UNSPECIFIED in both directions lets each item report its natural height.
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }
}
