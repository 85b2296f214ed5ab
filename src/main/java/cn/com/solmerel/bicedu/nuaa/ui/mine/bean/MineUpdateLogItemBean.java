/*
 * One update log entry with a time, log text and version name; the getters and setters turn null
 * into empty.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine.bean;

/**
 * Des:版本更新日志bean
 */
public class MineUpdateLogItemBean {

    String time;
    String log;
    String versionName;

    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time == null ? "" : time;
    }

    public String getLog() {
        return log == null ? "" : log;
    }

    public void setLog(String log) {
        this.log = log == null ? "" : log;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName == null ? "" : versionName;
    }

    @Override
    public String toString() {
        // Builds a JSON-like string from the raw fields rather than the getters. A null field
        // therefore appears as the text null inside quotes: a null time gives "time":"null".
        return "{" +
                "\"time\":\"" + time + "\"" +
                ",\"log\":\"" + log + "\"" +
                ",\"versionName\":\"" + versionName + "\"" +
                "}";
    }
}
