/*
 * Parameter holder that Gson fills from the JSON FCBtLeInterface receives: a password, a lock id,
 * several key strings, a Wi-Fi name and password, a server url, a port and a MAC. Gson matches
 * JSON keys to field names, so renaming a field stops that key from being read. A key missing from
 * the JSON leaves its String null and port at 0, and nothing here checks which fields a given
 * operation needs.
 */
package cn.garvidor.school.ui.real.view.web.fcble;

/**
 * H5 传入的门锁参数（绑定、开锁、配网共用）
 */
public class FCBleBindDeviceV2Bean {

    private String password;
    private String lockId;
    private String aesKey;
    private String bleKey;
    private String dynamicKey;
    private String ssid;
    private String wifiPassword;
    private String url;
    private int port;
    private String mac;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getBleKey() {
        return bleKey;
    }

    public void setBleKey(String bleKey) {
        this.bleKey = bleKey;
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
