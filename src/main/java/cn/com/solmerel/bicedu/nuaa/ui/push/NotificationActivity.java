/*
 * Screen opened for a push notification, with its layout taken from the ContentView annotation.
 * onStartInit logs its start, reads the launching intent's data string, its "test" extra and the
 * parent activity intent, then logs that it is done. destroy has no cleanup.
 */
package cn.com.solmerel.bicedu.nuaa.ui.push;

import android.content.Intent;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.R;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_push_notify)
public class NotificationActivity extends BaseActivity {
    @Override
    public void onStartInit() {
        LogUtil.e("jiguang"+"----打开了页面");
        Intent intent = getIntent();
        String data = intent.getDataString();
        String test = intent.getStringExtra("test");
        Intent parentActivityIntent = getParentActivityIntent();
        LogUtil.e("jiguang"+"----打开了页面完毕");
    }

    @Override
    public void destroy() {

    }
}
