/*
 * Shortcut screen that opens the payment code screen for a logged-in user, forwarding the
 * CODE_TYPE extra it was started with, and then closes; without a login it shows the hint and the
 * login dialog.
 */
package cn.garvidor.school.ui.real.view.shortcut;

import android.os.Bundle;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.view.pay.PayCodeActivity;

public final class OpenPayCodeActivity extends ShortCutActivity {

    @Override
    protected void initData() {
        setTitle(R.string.common_pay);
        // No module bean is set, since openApp here starts an activity directly.
        super.initData();
    }

    @Override
    public void openApp() {
        if (mDataManager.getUserInfo().isLogin()) {
            Bundle bundle = new Bundle();
            // getStringExtra returns null when the launching intent has no CODE_TYPE, and that
            // null is forwarded as is.
            bundle.putString("CODE_TYPE", getIntent().getStringExtra("CODE_TYPE"));
            mOpenApplicationManager.openActivity(PayCodeActivity.class, bundle, false);
            finish();
        } else {
            showNoLogin();
            askLogin();
        }
    }
}
