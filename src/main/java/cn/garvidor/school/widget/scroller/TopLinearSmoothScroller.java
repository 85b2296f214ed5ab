/*
 * Smooth scroller that ends with the target view aligned to the start edge of the list on both
 * axes, rather than scrolling only as far as needed to show it.
 */
package cn.garvidor.school.widget.scroller;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 *    desc   : 平滑滚动到目标条目，并让它停在列表顶部
 */
public final class TopLinearSmoothScroller extends LinearSmoothScroller {

    public TopLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
