/*
 * Holds update information for the Android app and for the web side, read by Gson from the keys
 * "android_info" and "web_info". Each part is a non-static inner class, so its instances keep a
 * reference to the enclosing VersionInfoBean, and Java serialization of an inner instance also
 * writes that outer object. String getters and setters inside both parts replace null with an
 * empty string. The two top-level getters return null when the matching key is missing.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionInfoBean implements Serializable {
    @SerializedName("android_info")
    private AndroidInfoBean androidInfo;//安卓信息

    @SerializedName("web_info")//后台升级信息
    private WebInfoBean webInfo;

    public AndroidInfoBean getAndroidInfo() {
        return androidInfo;
    }

    public void setAndroidInfo(AndroidInfoBean androidInfo) {
        this.androidInfo = androidInfo;
    }

    public WebInfoBean getWebInfo() {
        return webInfo;
    }

    public void setWebInfo(WebInfoBean webInfo) {
        this.webInfo = webInfo;
    }

    /**
     * Keeps the web version code as a String, unlike the int code in AndroidInfoBean, so comparing
     * web versions needs a string comparison or parsing.
     */
    public class WebInfoBean implements Serializable {
        @SerializedName("webVersionCode")
        private String webVersionCode;

        @SerializedName("download")
        private String download;

        @SerializedName("webVersionName")
        private String webVersionName;

        @SerializedName("webUpdateConfig")
        private String webUpdateConfig;

        /**
         * False when the key "isForced" is absent from the JSON.
         */
        @SerializedName("isForced")
        private boolean isForced;

        public String getWebVersionCode() {
            return webVersionCode == null ? "" : webVersionCode;
        }

        public void setWebVersionCode(String webVersionCode) {
            this.webVersionCode = webVersionCode == null ? "" : webVersionCode;
        }

        public String getDownload() {
            return download == null ? "" : download;
        }

        public void setDownload(String download) {
            this.download = download == null ? "" : download;
        }

        public String getWebVersionName() {
            return webVersionName == null ? "" : webVersionName;
        }

        public void setWebVersionName(String webVersionName) {
            this.webVersionName = webVersionName == null ? "" : webVersionName;
        }

        public String getWebUpdateConfig() {
            return webUpdateConfig == null ? "" : webUpdateConfig;
        }

        public void setWebUpdateConfig(String webUpdateConfig) {
            this.webUpdateConfig = webUpdateConfig == null ? "" : webUpdateConfig;
        }

        public boolean isForced() {
            return isForced;
        }

        public void setForced(boolean forced) {
            isForced = forced;
        }
    }

    /**
     * Android package details: update time, package size, version name and code, a download link,
     * release notes in content and a forced flag.
     */
    public class AndroidInfoBean implements Serializable {
        @SerializedName("update_time")
        private String updateTime;//更新时间

        @SerializedName("pack_size")
        private String packSize;//安装包大小

        @SerializedName("versionName")
        private String versionName;

        /**
         * An int, unlike webVersionCode, and 0 when the key "versionCode" is absent.
         */
        @SerializedName("versionCode")
        private int versionCode;//版本号

        /**
         * Uses the same key "download" as WebInfoBean and HomepageBean, but each is read from its
         * own JSON object.
         */
        @SerializedName("download")
        private String download;//下载地址

        @SerializedName("content")
        private String content;//升级说明

        /**
         * Separate from the web part's isForced; each part carries its own flag, false by default.
         */
        @SerializedName("isForced")
        private boolean isForced;

        public String getDownload() {
            return download == null ? "" : download;
        }

        public void setDownload(String download) {
            this.download = download == null ? "" : download;
        }

        public String getUpdateTime() {
            return updateTime == null ? "" : updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime == null ? "" : updateTime;
        }

        public String getPackSize() {
            return packSize == null ? "" : packSize;
        }

        public void setPackSize(String packSize) {
            this.packSize = packSize == null ? "" : packSize;
        }

        public String getVersionName() {
            return versionName == null ? "" : versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName == null ? "" : versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public void setContent(String content) {
            this.content = content == null ? "" : content;
        }

        public boolean isForced() {
            return isForced;
        }

        public void setForced(boolean forced) {
            isForced = forced;
        }
    }
}
