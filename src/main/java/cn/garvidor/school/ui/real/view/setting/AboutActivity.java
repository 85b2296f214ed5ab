/*
 * Shows a static about page from its layout, and its view and data setup hooks are left empty.
 */
package cn.garvidor.school.ui.real.view.setting;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;

public final class AboutActivity extends AbsActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_about;
    }

    @Override
    protected void initView() {
        
    }

    @Override
    protected void initData() {

    }

}
