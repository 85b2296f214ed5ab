/*
 * Empty activity whose init and destroy hooks, required by the base class, do nothing.
 */
package cn.com.solmerel.bicedu.nuaa.face;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;

public class FaceActivity extends BaseActivity {

    @Override
    public void onStartInit() {

    }

    @Override
    public void destroy() {

    }
}
