/*
 * Holds three brightness values as strings, each with its own getter and setter. Nothing here
 * parses them or enforces the 0 to 1 range, so a setter stores any string, including null, as
 * given, and unset values stay null.
 */
package cn.garvidor.school.ui.real.view.web.baen;

/**
 * 屏幕亮度：screenBright 取值 "0" ~ "1"
 */
public class ScreenBrightBean {

    private String screenBright;
    private String oldScreenBright;
    private String newScreenBright;

    public String getScreenBright() {
        return screenBright;
    }

    public void setScreenBright(String screenBright) {
        this.screenBright = screenBright;
    }

    public String getOldScreenBright() {
        return oldScreenBright;
    }

    public void setOldScreenBright(String oldScreenBright) {
        this.oldScreenBright = oldScreenBright;
    }

    public String getNewScreenBright() {
        return newScreenBright;
    }

    public void setNewScreenBright(String newScreenBright) {
        this.newScreenBright = newScreenBright;
    }
}
