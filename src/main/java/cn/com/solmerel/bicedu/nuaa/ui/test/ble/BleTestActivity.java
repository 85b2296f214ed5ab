package cn.com.solmerel.bicedu.nuaa.ui.test.ble;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置页"测试"按钮打开的蓝牙测试页。代码里没有它的内容，只显示标题栏。
 */
@ContentView(R.layout.activity_ble_test)
public class BleTestActivity extends BaseActivity {

    @ViewInject(R.id.view_top_bar_root_ll)
    private LinearLayout topLL;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;

    @Override
    public void onStartInit() {
        topLL.setBackgroundColor(themeColor);
        titleTV.setText("蓝牙测试");
    }

    @Event(R.id.view_top_bar_back_iv)
    private void onBackClick(View view) {
        // Closes the page without setting a result.
        finish();
    }

    /**
     * Nothing to release, because this page opens no connection or listener.
     */
    @Override
    public void destroy() {
    }
}
