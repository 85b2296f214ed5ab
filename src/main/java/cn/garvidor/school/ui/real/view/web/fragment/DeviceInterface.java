/*
 * Exposes device features to page JavaScript in the same way as AndroidInterface. Each method
 * posts a numeric message code, with any parsed bean as payload, to the web fragment's handler,
 * and that handler does the actual device work. Methods without arguments only post a code.
 * setScreenBright and openThirdApp first parse JSON with the shared Gson and, on failure, answer
 * the page through JsManager's error callback instead. The handler is fetched from the fragment on
 * the first post and reused after that.
 */
package cn.garvidor.school.ui.real.view.web.fragment;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.view.message2.WebFragment;
import cn.garvidor.school.ui.real.view.web.baen.ScreenBrightBean;
import cn.garvidor.school.utils.L;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;

import java.net.URLEncoder;

public class DeviceInterface {

    public static final String OBJECT_NAME = "DeviceInfo";
    private AgentWeb agent;
    private WebFragment mFragment;

    private Handler mHandler;
    private Gson mGson;
    private JsManager mJsManager;

    public DeviceInterface(WebFragment mFragment, AgentWeb agent, JsManager jsManager) {
        this.agent = agent;
        this.mFragment = mFragment;
        this.mJsManager = jsManager;
        mGson = GsonUtil.getGson();
    }


    /**
     * 获取扫描条码信息
     */
    @JavascriptInterface
    public void getScan() {
        sendMessage(14, null);
    }

    @JavascriptInterface
    public void getScan2() {
        sendMessage(15, null);
    }

    @JavascriptInterface
    public void getShock() {
        sendMessage(13, null);
    }

    //获取蓝牙信息
    @JavascriptInterface
    public void bluetoothInfo() {
        sendMessage(12, null);
    }

    //获取设备信息
    @JavascriptInterface
    public void deviceLevel() {
        sendMessage(11, null);
    }


    //获取网络状态
    @JavascriptInterface
    public void getConnectionInfo() {
        sendMessage(10, null);
    }


    /**
     * 设置屏幕亮度
     */
    @JavascriptInterface
    public void setScreenBright(String value) {
        ScreenBrightBean screenBrightBean = null;
        try {
            // Null or empty input gives a null bean without an exception, so it reaches the error
            // callback just as malformed JSON does.
            screenBrightBean = mGson.fromJson(value, ScreenBrightBean.class);
        } catch (Exception e) {
            L.e("AndroidInterface setShowTopView -->>\n" + e);
        }
        if (screenBrightBean != null) {
            sendMessage(8, screenBrightBean);
        } else {
            callDataError("setScreenBrightCallback");
        }
    }

    /**
     * 获取经纬度
     */
    @JavascriptInterface
    public void getLocation() {
        // This method and getAMapLocation post the same code 37, so the page gets the same
        // handling through either name.
        sendMessage(37, null);
    }

    /**
     * 获取经纬度
     */
    @JavascriptInterface
    public void getAMapLocation() {
        sendMessage(37, null);
    }

    /**
     * 打开第三方应用
     */
    @JavascriptInterface
    public void openThirdApp(String value) {
        ModuleBean moduleBean = null;
        try {
            moduleBean = mGson.fromJson(value, ModuleBean.class);
        } catch (Exception e) {
            L.e("AndroidInterface openThirdApp -->>\n" + e);
        }
        if (moduleBean != null) {
            sendMessage(9, moduleBean);
        } else {
            // On failure the page receives a sample of the expected JSON. The sample has a title
            // and a url field, and the url packs the iOS and Android targets as key#value pairs
            // separated by |.
            String example = "参照以下格式，请用decode解码{\"url\":\"http://thirdAppJump?iosUrl#https://app.school.example/web/app4zxktzbpt/index.html|iosSchems#schoolTest|androidUrl#https://app.school.example/web/app4zxktzbpt/index.html?t=1|androidPacket#com.example.thirdapp|androidScheme#open_school://school/login?account=111&password=1\",\"title\":\"第三应用\"}";
            // The one-argument URLEncoder.encode uses the platform default charset, so the page
            // must URL-decode the sample before it can read it.
            callDataError("openThirdAppCallback", URLEncoder.encode(example));
        }
    }

    private void sendMessage(int what, Object object) {
        if (mHandler == null)
            mHandler = mFragment.getWebHandler();
        // A zero delay only enqueues the message; the fragment handles it after this JavaScript
        // call returns.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, object), 0);
    }

    private void callDataError(String callbackName) {
        mJsManager.callDataError(callbackName);
    }

    /**
     * This overload also passes a hint string for the page; openThirdApp uses it to send the
     * encoded sample.
     */
    private void callDataError(String callbackName, String example) {
        mJsManager.callDataError(callbackName, example);
    }


}
