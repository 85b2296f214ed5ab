// Stand-in for SwipeToLoadLayout's SwipeLoadMoreFooterLayout (com.aspsine.swipetoloadlayout): the footer base told each step of a load-more.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout {

    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 加载开始（上拉过触发距离后松手，或 setLoadingMore(true) 滑到位） */
    public void onLoadMore() {
    }

    /** 开始上拉 */
    public void onPrepare() {
    }

    /** 底部露出 -y 像素（y 为负）；isComplete：加载完成后回弹中；automatic：setLoadingMore(true) 引起的滑动 */
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    /** 拉过触发距离后松手 */
    public void onRelease() {
    }

    /** setLoadingMore(false)：加载完成，随后回弹 */
    public void onComplete() {
    }

    /** 回到初始状态 */
    public void onReset() {
    }
}
