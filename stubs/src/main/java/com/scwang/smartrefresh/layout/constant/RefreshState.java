// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the states, named as in the kernel.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    PullDownCanceled,
    PullUpCanceled,
    ReleaseToRefresh,
    ReleaseToLoad,
    ReleaseToTwoLevel,
    TwoLevelReleased,
    RefreshReleased,
    LoadReleased,
    Refreshing,
    Loading,
    TwoLevel,
    RefreshFinish,
    LoadFinish,
    TwoLevelFinish;

    /** 内核状态对应的同名状态 */
    public static RefreshState from(com.scwang.smart.refresh.layout.constant.RefreshState state) {
        return state == null ? None : valueOf(state.name());
    }
}
