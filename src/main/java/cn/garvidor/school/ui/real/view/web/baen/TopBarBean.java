/*
 * Holds four show-or-hide flags for the top navigation bar. Each field starts at true, and the
 * class has only the implicit no-arg constructor, which Gson uses so the initializers run. Any key
 * missing from the JSON therefore stays true, so {"back":false} hides only the back button.
 */
package cn.garvidor.school.ui.real.view.web.baen;

/**
 * H5 设置顶部导航栏：是否显示整栏、返回、关闭和标题；未给出的项保持显示
 */
public class TopBarBean {

    private boolean rootView = true;
    private boolean back = true;
    private boolean close = true;
    private boolean title = true;

    public boolean isRootView() {
        return rootView;
    }

    public void setRootView(boolean rootView) {
        this.rootView = rootView;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
