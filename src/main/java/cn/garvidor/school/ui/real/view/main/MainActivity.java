/*
 * A bare activity that only supplies the main layout; its view and data setup hooks do nothing.
 */
package cn.garvidor.school.ui.real.view.main;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;

public class MainActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_main;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
