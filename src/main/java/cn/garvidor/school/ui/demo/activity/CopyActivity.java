/*
 * Screen whose only behaviour is returning the copy layout's resource id; its data and view setup
 * hooks are left empty.
 */
package cn.garvidor.school.ui.demo.activity;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsActivity;

public final class CopyActivity extends AbsActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
