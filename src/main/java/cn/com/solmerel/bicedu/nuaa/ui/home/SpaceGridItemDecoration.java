/*
 * Adds space around the items of a staggered grid, leaving the first headerCount positions and any
 * view without staggered layout params with no offset.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class SpaceGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int num;

    //顶部位置
    private final int headerCount;

    public SpaceGridItemDecoration(int space, int num, int headerCount) {
        this.space = space;
        this.num = num;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int pos = parent.getChildLayoutPosition(view);

        if (pos >= headerCount) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                int needPos = ((StaggeredGridLayoutManager.LayoutParams) layoutParams)
                        .getSpanIndex();
                // Every item gets space on its left and top, and only the last span (num - 1) also
                // gets it on the right. With num = 2 and space = 10, span 0 gets 10/10/0 and span
                // 1 gets 10/10/10, so both outer edges and the column gap are 10.
                outRect.left = space;
                outRect.top = space;
                if (needPos == num - 1) {
                    outRect.right = space;
                } else {
                    outRect.right = 0;
                }
            }
        }
    }
}
