/*
 * Shortcut screen that opens the module titled by common_jkm for a logged-in user and then closes;
 * without a login it shows the hint and asks the user to log in.
 */
package cn.garvidor.school.ui.real.view.shortcut;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class JkmActivity extends ShortCutActivity {

    @Override
    protected void initData() {
        setTitle(R.string.common_jkm);
        mModuleBean = new ModuleBean(getString(R.string.common_jkm),
                "https://app.campus.example/app/jiankangma");
        // Kept last so that openApp, which the parent triggers, sees the module built above.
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
