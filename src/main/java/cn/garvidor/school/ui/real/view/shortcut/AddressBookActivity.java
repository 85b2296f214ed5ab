/*
 * Shortcut screen that opens the address book module when the user is logged in, and otherwise
 * shows the not-logged-in hint and a login prompt.
 */
package cn.garvidor.school.ui.real.view.shortcut;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.bean.ModuleBean;

public final class AddressBookActivity extends ShortCutActivity {

    @Override
    protected void initData() {
        setTitle(R.string.common_address_book);
        mModuleBean = new ModuleBean(getString(R.string.common_address_book),
                "https://app.campus.example/app/tongxunlu");
        // Must follow the assignment above, because the parent's initData calls openApp at once
        // and openApp reads mModuleBean.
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
