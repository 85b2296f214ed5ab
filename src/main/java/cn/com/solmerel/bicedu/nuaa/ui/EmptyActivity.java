/*
 * Shows the launching intent's "data" extra in one text view during the base activity's start-up
 * hook, and has nothing to release on destroy.
 */
package cn.com.solmerel.bicedu.nuaa.ui;

import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 推送页：显示 MyReceiver 交来的 data（收到的自定义消息，或用户点开了通知）
 */
@ContentView(R.layout.activity_empty)
public class EmptyActivity extends BaseActivity {
    @ViewInject(R.id.activity_empty_data_tv)
    private TextView dataTV;

    @Override
    public void onStartInit() {
        dataTV.setText(getIntent().getStringExtra("data"));
    }

    @Override
    public void destroy() {

    }
}
