// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a pull-up footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** @return true 表示尾部自己显示了“没有更多数据” */
    default boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
