/*
 * Pairs an int Bluetooth status with a message, both fixed by the constructor; the code is not
 * checked against the documented values.
 */
package cn.garvidor.school.ui.real.view.web.baen;

/**
 * 蓝牙状态：0 已开启，1 未开启，2 不支持
 */
public class NormalBleBean {

    private int status;
    private String message;

    public NormalBleBean(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
