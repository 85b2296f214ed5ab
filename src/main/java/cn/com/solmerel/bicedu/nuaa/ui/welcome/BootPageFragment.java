/*
 * Fragment for the guide page. Its enter button opens MainActivity and closes the host activity,
 * and initData has nothing to load.
 */
package cn.com.solmerel.bicedu.nuaa.ui.welcome;

import android.content.Intent;
import android.view.View;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseFragment;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 首次启动（或新版本首次启动）时 SplashActivity 显示的引导页：点"立即体验"进入主界面，和 SplashFragment 一样
 * 经 Application 打开 MainActivity 并关掉启动页。
 */
@ContentView(R.layout.fragment_boot_page)
public class BootPageFragment extends BaseFragment {

    @Override
    public void initData() {
    }

    @Event(R.id.fragment_boot_page_enter_tv)
    private void onEnterClick(View v) {
        // Started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        Intent intent = new Intent(BaseApplication.mApp, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.mApp.startActivity(intent);
        // Finishing the host keeps the launch screen out of the back stack.
        mActivity.finish();
    }
}
