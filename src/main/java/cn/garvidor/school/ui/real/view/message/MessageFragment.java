/*
 * A two-page container with a title bar, a tab strip and a ViewPager. The pages are the "待办" task
 * list from MessageBlockFragment and the "其他" page from MessageOtherFragment, added in that order.
 * The tab strip is tied to the pager, so tabs and pages follow each other. It also wires a
 * settings row to its click handler and sets an immersive status bar with light text.
 */
package cn.garvidor.school.ui.real.view.message;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseFragmentAdapter;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.ui.real.view.main.HomeActivity;

import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;

public final class MessageFragment extends AbsFragment<HomeActivity> {

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    private TitleBar mTitleBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private LinearLayout mOtherLL;

    private BaseFragmentAdapter<AbsFragment> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nuaa_message;
    }

    @Override
    protected void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.fragment_message_tb);
        mTabLayout = (TabLayout) findViewById(R.id.fragment_message_tab);
        mViewPager = (ViewPager) findViewById(R.id.fragment_home_message_vp);

        mOtherLL = (LinearLayout) findViewById(R.id.fragment_message_other_setting_ll);

        // The adapter is created only if the field is still null.
        if (mPagerAdapter == null) {
            mPagerAdapter = new BaseFragmentAdapter<>(this);
        }
        mPagerAdapter.addFragment(MessageBlockFragment.newInstance(), "待办");
        mPagerAdapter.addFragment(MessageOtherFragment.newInstance(), "其他");
        mViewPager.setAdapter(mPagerAdapter);
        // Tab titles come from the page titles given to addFragment above.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setOnClickListener(mOtherLL);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_message_other_setting_ll:
                break;
            default:
                break;
        }
    }

    /**
     * Returns the inverse of the base class default.
     */
    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    /**
     * false asks for light status bar text.
     */
    @Override
    public boolean statusBarDarkFont() {
        return false;
    }
}
