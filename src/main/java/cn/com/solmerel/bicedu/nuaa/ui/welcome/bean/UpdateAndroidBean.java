/*
 * Gson bean for the Android update entry. versionCode is 0 when absent, and a null download or
 * content reads as an empty string.
 */
package cn.com.solmerel.bicedu.nuaa.ui.welcome.bean;

/**
 * 安卓端升级信息：版本号、下载地址、升级说明
 */
public class UpdateAndroidBean {

    private int versionCode;
    private String download;
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownload() {
        return download == null ? "" : download;
    }

    public String getContent() {
        return content == null ? "" : content;
    }
}
