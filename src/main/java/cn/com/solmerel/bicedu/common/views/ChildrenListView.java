/*
 * A ListView that sizes itself to fit every row instead of scrolling, for nesting inside a
 * scrolling container; the constructors pass straight to ListView, and only onMeasure changes how
 * it measures.
 */
package cn.com.solmerel.bicedu.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChildrenListView extends ListView {
    public ChildrenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildrenListView(Context context) {
        super(context);
    }

    public ChildrenListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 高度放到最大，使列表在外层滚动容器中展开全部条目
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting by two keeps the size within the 30 bits that MeasureSpec leaves beside its two
        // mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
