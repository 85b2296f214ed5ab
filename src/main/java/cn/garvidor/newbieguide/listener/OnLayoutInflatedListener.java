/*
 * Callback interface that receives a guide page's inflated layout view together with the
 * Controller.
 */
package cn.garvidor.newbieguide.listener;

import android.view.View;

import cn.garvidor.newbieguide.core.Controller;

/**
 * 引导页的布局加载后回调
 */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
