/*
 * Shortcut screen that opens the news module for a logged-in user and then finishes, otherwise
 * falling back to the login hint and dialog.
 */
package cn.garvidor.school.ui.real.view.shortcut;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class NewsWebActivity extends ShortCutActivity {

    @Override
    protected void initData() {
        setTitle(R.string.home_tab_menu_news);
        // Unlike the sibling shortcuts, the target here is a plain name rather than a web address.
        mModuleBean = new ModuleBean(getString(R.string.home_tab_menu_news), "CampusInformationIndex");
        // Called last, since it triggers openApp, which reads mModuleBean.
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
