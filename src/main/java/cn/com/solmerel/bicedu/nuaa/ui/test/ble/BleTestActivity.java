package cn.com.solmerel.bicedu.nuaa.ui.test.ble;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;

/**
 * 设置页“测试蓝牙”按钮打开的页面；代码里没有它的内容，只是一个空页面
 */
public class BleTestActivity extends BaseActivity {

    @Override
    public void onStartInit() {

    }

    @Override
    public void destroy() {

    }
}
