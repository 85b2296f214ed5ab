/*
 * Turns JavaScript calls for a Bluetooth lock into messages for the WebActivity's Handler, each
 * with a CallJsType constant as its what. Bind, open and network setup first parse their JSON into
 * FCBleBindDeviceV2Bean. If parsing fails, they report a data error to the page through JsManager
 * instead of sending a message. The Handler is fetched from the activity on first use and reused
 * afterwards, and the device work happens wherever that Handler processes the messages.
 */
package cn.garvidor.school.ui.real.view.web.fcble;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.ui.real.view.web.CallJsType;
import cn.garvidor.school.ui.real.view.web.JsManager;
import cn.garvidor.school.ui.real.view.web.WebActivity;
import cn.garvidor.school.utils.L;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;

/**
 * 门锁蓝牙桥接（JS 对象 FCBle）
 */
public class FCBtLeInterface {
    public static final String OBJECT_NAME = "FCBle";

    private AgentWeb mAgentWeb;
    private WebActivity mActivity;
    private Handler mHandler;//用于处理消息的Handler
    private JsManager mJsManager;
    private Gson mGson;

    public FCBtLeInterface(WebActivity webActivity, AgentWeb agent, JsManager jsManager) {
        this.mAgentWeb = agent;
        this.mActivity = webActivity;
        this.mJsManager = jsManager;
        mGson = GsonUtil.getGson();
    }

    /**
     * 初始化设备
     */
    @JavascriptInterface
    public void initDevice() {
        // Sends a message with a null payload; nothing is parsed here, so this call never reports
        // a data error.
        sendMessage(CallJsType.TYPE_FCBLE_INIT_DEVICE, null);
    }

    /**
     * 绑定设备
     */
    @JavascriptInterface
    public void bindDevice(String jsonData) {
        L.e("FCBle bindDevice - " + jsonData);
        post(CallJsType.TYPE_FCBLE_BIND_DEVICE, jsonData, CallJsType.JsFun.FUN_FCBT_BIND_DEVICE);
    }

    /**
     * 开锁
     */
    @JavascriptInterface
    public void openLock(String jsonData) {
        L.e("FCBle openLock - " + jsonData);
        post(CallJsType.TYPE_FCBLE_OPEN_LOCK, jsonData, CallJsType.JsFun.FUN_FCBT_OPEN_LOCK);
    }

    /**
     * 配网
     */
    @JavascriptInterface
    public void configNetwork(String jsonData) {
        L.e("FCBle configNetwork - " + jsonData);
        post(CallJsType.TYPE_FCBLE_CONFIG_NETWORK, jsonData, CallJsType.JsFun.FUN_FCBT_CONFIG_NETWORK);
    }

    private void post(int what, String jsonData, String callback) {
        FCBleBindDeviceV2Bean bean = null;
        try {
            // Gson returns null for null or empty input and throws on malformed JSON. Both cases
            // end in the callDataError branch, which reports the error under the given callback
            // name.
            bean = mGson.fromJson(jsonData, FCBleBindDeviceV2Bean.class);
        } catch (Exception exception) {
            L.e("FCBtLeInterface -->>\n" + exception);
        }
        if (bean != null) {
            sendMessage(what, bean);
        } else {
            mJsManager.callDataError(callback);
        }
    }

    /***
     * 发送消息，交给 WebActivity 的 Handler 处理
     *
     * @param what   区别标志
     * @param object 数据
     */
    private void sendMessage(int what, Object object) {
        if (mHandler == null) {
            mHandler = mActivity.getWebHandler();
        }
        // WebView calls these methods on a background thread, and posting through the Handler
        // moves the work to the Handler's looper thread. A delay of 0 queues the message just as
        // sendMessage would.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, object), 0);
    }
}
