/*
 * Bridges device queries and actions, exposed under the name "DeviceInfo". The parameterless calls
 * (scan, shock, bluetooth, battery, network, location) each queue a CallJsType code with a null
 * payload on WebActivity's web handler. setScreenBright and openThirdApp first parse JSON with
 * Gson and queue the bean if one results. Otherwise JsManager.callDataError reports to the
 * matching JsFun callback, and openThirdApp also sends a URL-encoded sample of the JSON it
 * expects.
 */
package cn.garvidor.school.ui.real.view.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.view.web.baen.ScreenBrightBean;
import cn.garvidor.school.utils.L;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;

import java.net.URLEncoder;

/**
 * 设备桥接
 */
public class DeviceInterface {
    public static final String OBJECT_NAME = "DeviceInfo";

    private AgentWeb agent;
    private WebActivity mActivity;
    private Handler mHandler;//用于处理消息的Handler
    private JsManager mJsManager;
    private Gson mGson;

    public DeviceInterface(WebActivity webActivity, AgentWeb agent, JsManager jsManager) {
        this.agent = agent;
        this.mActivity = webActivity;
        this.mJsManager = jsManager;
        mGson = GsonUtil.getGson();
    }

    /**
     * 获取扫描的数据
     */
    @JavascriptInterface
    public void getScan() {
        sendMessage(CallJsType.TYPE_GET_SCAN, null);
    }

    /**
     * 获取扫描的数据（方式2）
     */
    @JavascriptInterface
    public void getScan2() {
        sendMessage(CallJsType.TYPE_GET_SCAN_2, null);
    }

    /**
     * 获取震动状态
     */
    @JavascriptInterface
    public void getShock() {
        sendMessage(CallJsType.TYPE_SET_SHOCK, null);
    }

    /**
     * 蓝牙信息，以回调方式返回
     */
    @JavascriptInterface
    public void bluetoothInfo() {
        sendMessage(CallJsType.TYPE_GET_BLUETOOTH_INFO, null);
    }

    /**
     * 电量信息，以回调方式返回
     */
    @JavascriptInterface
    public void deviceLevel() {
        sendMessage(CallJsType.TYPE_GET_DEVICE_LEVEL, null);
    }

    /**
     * 网络信息，以回调方式返回
     */
    @JavascriptInterface
    public void getConnectionInfo() {
        sendMessage(CallJsType.TYPE_GET_CONNECTION_INFO, null);
    }

    /**
     * @param jsonData json数据
     *                 设置屏幕亮度
     */
    @JavascriptInterface
    public void setScreenBright(String jsonData) {
        ScreenBrightBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, ScreenBrightBean.class);
        } catch (Exception exception) {
            L.e("AndroidInterface setShowTopView -->>\n" + exception);
        }
        // Null or empty input makes Gson return null, which takes this error path just as a parse
        // exception does.
        if (bean != null) {
            sendMessage(CallJsType.TYPE_SET_SCREEN_BRIGHT, bean);
        } else {
            callDataError(CallJsType.JsFun.FUN_SET_SCREEN_BRIGHT_CALLBACK);
        }
    }

    /***
     * 获取定位
     */
    @JavascriptInterface
    public void getLocation() {
        // getLocation and getAMapLocation queue the same code with no payload, so the handler
        // cannot tell which one the page called.
        sendMessage(CallJsType.TYPE_GET_GAODE_LOCATION, null);
    }

    /***
     * 获取高德定位
     */
    @JavascriptInterface
    public void getAMapLocation() {
        sendMessage(CallJsType.TYPE_GET_GAODE_LOCATION, null);
    }

    /**
     * 进入第三方 app
     */
    @JavascriptInterface
    public void openThirdApp(String jsonData) {
        ModuleBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, ModuleBean.class);
        } catch (Exception exception) {
            L.e("AndroidInterface openThirdApp -->>\n" + exception);
        }
        if (bean != null) {
            sendMessage(CallJsType.TYPE_OPEN_THIRD_APP, bean);
        } else {
            // The hint is encoded with the one-argument URLEncoder.encode, which uses the platform
            // default charset; the page is meant to decode it, as the text itself says.
            callDataError(CallJsType.JsFun.FUN_OPEN_THIRD_APP_CALLBACK,
                    URLEncoder.encode("参照以下格式，请用decode解码{\"url\":\"http://thirdAppJump?iosUrl#https://app.school.example/web/demo/index.html|iosSchems#schoolTest|androidUrl#https://app.school.example/web/demo/index.html?t=1|androidPacket#com.example.thirdapp|androidScheme#open_school://school/login?account=222&password=1\",\"title\":\"第三应用\"}"));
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
        // The handler is cached after the first lookup, and the zero-delay send still defers
        // handling to the handler's thread.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, object), 0);
    }

    private void callDataError(String jsFunction) {
        mJsManager.callDataError(jsFunction);
    }

    /**
     * Variant that also passes a message for the page; openThirdApp uses it to send the encoded
     * sample.
     */
    private void callDataError(String jsFunction, String errorMsg) {
        mJsManager.callDataError(jsFunction, errorMsg);
    }
}
