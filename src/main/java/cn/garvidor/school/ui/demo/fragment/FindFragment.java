package cn.garvidor.school.ui.demo.fragment;

import cn.garvidor.school.R;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.ui.demo.activity.HomeActivity;

/**
 * A page of the demo HomeActivity's pager, which never shows it: its tab opens a module instead.
 */
public final class FindFragment extends AbsFragment<HomeActivity> {

    /**
     * Plain factory with no arguments; the page holds no state.
     */
    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_demo_find;
    }

    /**
     * Nothing to bind, because the pager never shows this page.
     */
    @Override
    protected void initView() {}

    @Override
    protected void initData() {}
}
