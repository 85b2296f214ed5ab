/*
 * Holds the theme colour string that Gson parses from the colour JSON, read back through getColor.
 */
package cn.com.solmerel.bicedu.nuaa.skinlibrary.bean;

/**
 * 主题色（setting/index）：{"color":"#RRGGBB"}，存进 SysInfo "sysThemeColor"
 */
public class ThemeColorBean {

    private String color;

    public String getColor() {
        return color;
    }
}
