/*
 * Acts as a tab that at once hands off to another screen. Whenever it becomes visible, it switches
 * MainActivity back to the home tab. It then opens the login screen if no cookie is stored, or
 * otherwise the web page described by its footer item bean. MainActivity sets that bean before the
 * fragment is added. The page opens with REQUEST_OPEN_WEB, so its result returns to MainActivity.
 */
package cn.com.solmerel.bicedu.nuaa.ui;

import android.text.TextUtils;

import cn.com.solmerel.bicedu.base.ui.BaseFragment;
import cn.com.solmerel.bicedu.common.utils.OpenLoginUtil;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;
import cn.com.solmerel.bicedu.nuaa.ui.welcome.bean.HomepageFootItemBean;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_main_transfer)
public class MainTransferFragment extends BaseFragment {
    MainActivity mMainActivity;
    String url;               //链接导航
    String title ;            //标题
    boolean isOpen ;
    HomePageMenusBean menusBean;
    HomepageFootItemBean mHomepageFootItemBean ;  //底部导航的bean

    @Override
    public void initData() {
        mMainActivity = (MainActivity) getActivity();
        // Adding a fragment does not fire onHiddenChanged, so the first visit calls it here by
        // hand; later visits come through MainActivity's show call.
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("MainTransferFragment onHiddenChanged" + MainTransferFragment.this.hashCode() + hidden);
        if (!hidden) {
            //底部选中切回首页，再打开对应页面
            mMainActivity.chooesBar(0);
            String userCookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (TextUtils.isEmpty(userCookie)) {
                //打开登录界面
                OpenLoginUtil.openLogin(mMainActivity);
            } else {
                //有缓存的cookie
                if (mHomepageFootItemBean != null) {
                    // With no bean, url, title, isOpen and menusBean keep their previous values,
                    // or null and false on first use.
                    url = mHomepageFootItemBean.getRedirect();
                    title = mHomepageFootItemBean.getName();
                    isOpen = mHomepageFootItemBean.isOpen();
                    menusBean = mHomepageFootItemBean.getMenus();
                }
                LogUtil.e("MainTransferFragment  -- " + String.valueOf(mHomepageFootItemBean));
                // The fourth argument is true exactly when a menus bean is present.
                OpenWebUtil.getInstance(getActivity()).openWebView(url, title, isOpen, (menusBean != null), menusBean, MainActivity.REQUEST_OPEN_WEB);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("MainTransferFragment onResume" + MainTransferFragment.this.hashCode());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e("MainTransferFragment onStart" + MainTransferFragment.this.hashCode());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("MainTransferFragment onPause" + MainTransferFragment.this.hashCode());
    }

    /**
     * 设置子底部导航内容
     */
    public void setHomepageFootItemBean(HomepageFootItemBean mHomepageFootItemBean) {
        this.mHomepageFootItemBean = mHomepageFootItemBean;
    }
}
