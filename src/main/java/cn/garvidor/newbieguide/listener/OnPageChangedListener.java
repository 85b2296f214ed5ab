/*
 * Single-method callback interface taking a zero-based page index and the Controller that drives
 * the guide.
 */
package cn.garvidor.newbieguide.listener;

import cn.garvidor.newbieguide.core.Controller;

/**
 * 即将显示第 page 页（从 0 开始）时回调，可在此更新该页高亮的位置
 */
public interface OnPageChangedListener {
    void onPageChanged(int page, Controller controller);
}
