/*
 * Gson bean for the launch advert. A missing status reads as false, a missing delay as 0, and a
 * missing banner as an empty string.
 */
package cn.com.solmerel.bicedu.nuaa.ui.welcome.bean;

/**
 * 启动广告（start-banner）：是否显示、图片地址、停留秒数
 */
public class SplashAdvertBean {

    private boolean status;
    private String banner;
    private int delay;

    public boolean isStatus() {
        return status;
    }

    public String getBanner() {
        return banner == null ? "" : banner;
    }

    public int getDelay() {
        return delay;
    }
}
