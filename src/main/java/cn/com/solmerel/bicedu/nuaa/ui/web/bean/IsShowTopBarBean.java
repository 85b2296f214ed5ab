/*
 * Bean for the top bar flags. All four default to true, so a key absent from the JSON leaves that
 * part shown.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web.bean;

/**
 * H5 设置顶部导航栏（setShowTopView）：是否显示整栏、返回、关闭和标题；未给出的项保持显示
 */
public class IsShowTopBarBean {
    private boolean rootView = true;
    private boolean back = true;
    private boolean close = true;
    private boolean title = true;

    public boolean isRootView() {
        return rootView;
    }

    public boolean isBack() {
        return back;
    }

    public boolean isClose() {
        return close;
    }

    public boolean isTitle() {
        return title;
    }
}
