/*
 * Exposes Bluetooth LE operations to page JavaScript. Every call, from permission and state checks
 * to scan, connect, write and disconnect, is forwarded as a numeric code with an optional JSON
 * string to the activity's Handler, which does the Bluetooth work. The nested classes hold a scan
 * filter and a write request as string fields whose getters never return null.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.xutils.common.util.LogUtil;

public class BtLeInterface {
    private Handler mHandler;
    private RxPermissions rxPermissions;
    private AgentWeb agent;
    private OpenWebActivity mActivity;

    public BtLeInterface(AgentWeb agent, OpenWebActivity activity) {
        this.agent = agent;
        this.mActivity = activity;
    }

    /**
     * 发送信息
     *
     * @param what  what
     * @param data  data
     */
    private void sendMessage(int what, Object data) {
        // The handler is fetched from the activity on first use; posting to it moves the work off
        // the JavaScript bridge thread.
        if (null == mHandler) {
            mHandler = mActivity.getHandler();
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, data), 0);
    }

    // ----------------------------------------- BTLE SCAN MODULE JS -----------------------------------------

    // 检测蓝牙设备是否开启
    @JavascriptInterface
    public void isBtLeOpen() {
        sendMessage(20, null);
    }

    // 请求权限
    @JavascriptInterface
    public void requestPermissions() {
        sendMessage(19, null);
    }

    // 主动打开系统蓝牙开关
    @JavascriptInterface
    public void openBtle() {
        sendMessage(21, null);
    }

    // 搜索设备
    @JavascriptInterface
    public void searchBtLe() {
        // The no-argument form sends a default filter, {"name":"", "address":""}, under the same
        // code 22 as the JSON form, so the handler always receives a string.
        sendMessage(22, new SearchBtLeJson().toString());
    }

    @JavascriptInterface
    public void searchBtLe(String json) {
        LogUtil.e("json - " + json);
        // Passes the page's JSON through unchanged.
        sendMessage(22, json);
    }

    // 连接设备
    @JavascriptInterface
    public void connectBtLe(String json) {
        // Connect, write and disconnect log the raw JSON and then use codes 23, 24 and 25
        // respectively.
        LogUtil.e("json - " + json);
        sendMessage(23, json);
    }

    // 向蓝牙设备中传递数据
    @JavascriptInterface
    public void pushBtLeData(String json) {
        LogUtil.e("json - " + json);
        sendMessage(24, json);
    }

    @JavascriptInterface
    public void disconnectBtLe(String json) {
        LogUtil.e("json - " + json);
        sendMessage(25, json);
    }

    // ----------------------------------------- JSON -----------------------------------------
    public class SearchBtLeJson {
        private String name;
        private String address;

        public String getAddress() {
            return address == null ? "" : address;
        }

        public void setAddress(String address) {
            this.address = address == null ? "" : address;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name == null ? "" : name;
        }

        @Override
        public String toString() {
            // Builds the JSON by string concatenation. With name "x" and no address set, it gives
            // {"name":"x", "address":""}.
            return "{\"name\":\"" + getName() + "\", \"address\":\"" + getAddress() + "\"}";
        }
    }

    /**
     * Holds one write request; every getter returns "" for an unset field.
     */
    public class PushBtLeDataJson {

        private String address;            // 此设备的 MAC地址，H5传递而来
        private String serviceUUID;        // 校验UUID
        private String writeCharacterUUID; // 写出的UUID
        private String notifyCharacterUUID;// 接受数据的UUID
        private String data;               // 要写出的数据（16进制字符串）

        public String getAddress() {
            return address == null ? "" : address;
        }

        public void setAddress(String address) {
            this.address = address == null ? "" : address;
        }

        public String getServiceUUID() {
            return serviceUUID == null ? "" : serviceUUID;
        }

        public void setServiceUUID(String serviceUUID) {
            this.serviceUUID = serviceUUID == null ? "" : serviceUUID;
        }

        public String getWriteCharacterUUID() {
            return writeCharacterUUID == null ? "" : writeCharacterUUID;
        }

        public void setWriteCharacterUUID(String writeCharacterUUID) {
            this.writeCharacterUUID = writeCharacterUUID == null ? "" : writeCharacterUUID;
        }

        public String getNotifyCharacterUUID() {
            return notifyCharacterUUID == null ? "" : notifyCharacterUUID;
        }

        public void setNotifyCharacterUUID(String notifyCharacterUUID) {
            this.notifyCharacterUUID = notifyCharacterUUID == null ? "" : notifyCharacterUUID;
        }

        public String getData() {
            return data == null ? "" : data;
        }

        public void setData(String data) {
            this.data = data == null ? "" : data;
        }
    }
}
