/*
 * Holds the IP address, MAC address and network type strings given to the constructor; there are
 * no setters, so the class offers no way to change them later.
 */
package cn.garvidor.school.ui.real.view.web.baen;

/**
 * 网络连接信息：type 为 "0" 移动网络，"1" WIFI
 */
public class ConnectionInfoBean {

    private String ip;
    private String mac;
    private String type;

    public ConnectionInfoBean(String ip, String mac, String type) {
        this.ip = ip;
        this.mac = mac;
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getType() {
        return type;
    }
}
