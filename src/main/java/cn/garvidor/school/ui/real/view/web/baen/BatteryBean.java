/*
 * Holds a battery level string fixed at construction; nothing here parses or range-checks it.
 */
package cn.garvidor.school.ui.real.view.web.baen;

/**
 * 剩余电量，"0.5" 表示剩余 50%
 */
public class BatteryBean {

    private String level;

    public BatteryBean(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }
}
