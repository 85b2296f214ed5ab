// Stand-in for SwipeToLoadLayout's SwipeRefreshHeaderLayout (com.aspsine.swipetoloadlayout): the header base told each step of a pull-to-refresh.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshHeaderLayout extends FrameLayout {

    public SwipeRefreshHeaderLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 刷新开始（拉过触发距离后松手，或 setRefreshing(true) 滑到位） */
    public void onRefresh() {
    }

    /** 开始下拉 */
    public void onPrepare() {
    }

    /** 头部露出 y 像素；isComplete：刷新完成后回弹中；automatic：setRefreshing(true) 引起的滑动 */
    public void onMove(int y, boolean isComplete, boolean automatic) {
    }

    /** 拉过触发距离后松手 */
    public void onRelease() {
    }

    /** setRefreshing(false)：刷新完成，随后回弹 */
    public void onComplete() {
    }

    /** 回到初始状态 */
    public void onReset() {
    }
}
