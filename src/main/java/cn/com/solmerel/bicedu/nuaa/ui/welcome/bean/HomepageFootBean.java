/*
 * Gson holder for the bottom navigation items; getList is null when the JSON has no list.
 */
package cn.com.solmerel.bicedu.nuaa.ui.welcome.bean;

import java.util.List;

/**
 * 底部导航（foot-menu-info）：{"list":[底部条目...]}
 */
public class HomepageFootBean {

    private List<HomepageFootItemBean> list;

    public List<HomepageFootItemBean> getList() {
        return list;
    }
}
