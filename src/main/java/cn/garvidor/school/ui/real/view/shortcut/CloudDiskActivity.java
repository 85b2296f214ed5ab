/*
 * Shortcut screen for the cloud disk module: a logged-in user is sent straight to it and this
 * screen closes; otherwise the login hint and dialog appear.
 */
package cn.garvidor.school.ui.real.view.shortcut;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class CloudDiskActivity extends ShortCutActivity {

    @Override
    protected void initData() {
        setTitle(R.string.common_cloud_disk);
        mModuleBean = new ModuleBean(getString(R.string.common_cloud_disk),
                "https://pan.campus.example/syncapp/campus/freelogin?type=h5");
        // Runs after mModuleBean is set, because the parent's initData calls openApp immediately.
        super.initData();
    }

    @Override
    public void openApp() {
        if (mDataManager.getUserInfo().isLogin()) {
            mOpenApplicationManager.openApp(mModuleBean);
            finish();
        } else {
            showNoLogin();
            askLogin();
        }
    }
}
