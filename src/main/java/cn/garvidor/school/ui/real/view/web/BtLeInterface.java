/*
 * Bluetooth Low Energy bridge, exposed under the name "BtLe". Calls with a JSON argument are
 * parsed with Gson into SearchBtLeBean or PushBtLeDataBean and queued with a TYPE_BT_* code on
 * WebActivity's web handler, which does the device work. When parsing fails or yields null,
 * nothing is queued. Instead the page's onBtLeCallBack function is called at once with a
 * BtLeResponseBean holding code "-1" and the name of the failed request. The no-argument calls
 * queue a null payload, except searchBtle(), which sends a default SearchBtLeBean.
 */
package cn.garvidor.school.ui.real.view.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import cn.garvidor.school.action.ToastAction;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.ui.real.view.web.baen.BtLeResponseBean;
import cn.garvidor.school.ui.real.view.web.btle.PushBtLeDataBean;
import cn.garvidor.school.ui.real.view.web.btle.SearchBtLeBean;
import cn.garvidor.school.utils.L;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;

/**
 * 蓝牙桥接
 */
public class BtLeInterface implements ToastAction {
    public static final String OBJECT_NAME = "BtLe";

    private AgentWeb mAgentWeb;
    private WebActivity mActivity;
    private Handler mHandler;//用于处理消息的Handler
    private JsManager mJsManager;
    private Gson mGson;

    public BtLeInterface(WebActivity webActivity, AgentWeb agent, JsManager jsManager) {
        this.mAgentWeb = agent;
        this.mActivity = webActivity;
        this.mJsManager = jsManager;
        mGson = GsonUtil.getGson();
    }

    /**
     * 调用 js 函数
     *
     * @param function  JS 函数名，包括全局的
     * @param parameter 可选的参数
     */
    private void callJS(String function, final String... parameter) {
        // Logs the function name and each argument, then calls the page through AgentWeb's JS
        // entry. The result callback is empty, so whatever the page returns is discarded.
        L.e("JavaInterface -function->>" + function);
        // The varargs array is null only when a caller passes null explicitly; a call with no
        // arguments gives an empty array.
        if (parameter != null) {
            for (String p : parameter) {
                L.e("JavaInterface -parameter->>" + p);
            }
        }
        mAgentWeb
                .getJsAccessEntrace()
                .quickCallJs(
                        function,
                        result -> {
                        }, parameter);
    }

    private void callBtLeErrorJs(String fun) {
        // Builds the failure reply. The first argument names the request, e.g. "searchBtLe", so
        // the page can match it; "-1" is the result code, the message is fixed text, and the last
        // field is null.
        String data = new BtLeResponseBean(fun, "-1", "数据格式错误", null).toString();
        callJS(CallJsType.JsFun.FUN_BT_ON_BTLE_CALLBACK, data);
    }

    /**
     * 判断蓝牙是否打开
     */
    @JavascriptInterface
    public void isBtLeOpen() {
        sendMessage(CallJsType.TYPE_BT_IS_BTLE_OPEN, null);
    }

    /**
     * 请求蓝牙权限
     */
    @JavascriptInterface
    public void requestPermissions() {
        sendMessage(CallJsType.TYPE_BT_REQUEST_PERMISSION, null);
    }

    /**
     * 打开蓝牙
     */
    @JavascriptInterface
    public void openBtle() {
        sendMessage(CallJsType.TYPE_BT_OPEN_BTLE, null);
    }

    /**
     * 搜索蓝牙（无参数）
     */
    @JavascriptInterface
    public void searchBtle() {
        // Shows a toast on every call, then sends an empty bean so the handler gets the same
        // payload type as from the JSON overload.
        toast("调用方法 searchBtle 无参数");
        sendMessage(CallJsType.TYPE_BT_SEARCH_BTLE, new SearchBtLeBean());
    }

    /***
     * 搜索设备
     * @param jsonData
     */
    @JavascriptInterface
    public void searchBtle(String jsonData) {
        toast("调用方法 searchBtle" + jsonData);
        L.e("searchBtLe" + jsonData);
        SearchBtLeBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, SearchBtLeBean.class);
        } catch (Exception exception) {
        }
        if (bean != null) {
            sendMessage(CallJsType.TYPE_BT_SEARCH_BTLE, bean);
        } else {
            // The names given to callBtLeErrorJs equal the JsFun FUN_BT_* strings, e.g.
            // "searchBtLe" equals FUN_BT_SEARCH_BTLE.
            callBtLeErrorJs("searchBtLe");
        }
    }

    /**
     * 连接设备
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void connectBtLe(String jsonData) {
        L.e("connectBtLe - " + jsonData);
        SearchBtLeBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, SearchBtLeBean.class);
        } catch (Exception exception) {
        }
        if (bean != null) {
            // Connecting and disconnecting both carry a SearchBtLeBean, so only the message code
            // tells them apart.
            sendMessage(CallJsType.TYPE_BT_CONNECT_BTLE, bean);
        } else {
            callBtLeErrorJs("connectBtLe");
        }
    }

    /**
     * 推送数据到设备
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void pushBtLeData(String jsonData) {
        L.e("pushBtLeData - " + jsonData);
        PushBtLeDataBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, PushBtLeDataBean.class);
        } catch (Exception exception) {
        }
        if (bean != null) {
            sendMessage(CallJsType.TYPE_BT_PUSH_BTLE_DATA, bean);
        } else {
            callBtLeErrorJs("pushBtLeData");
        }
    }

    /**
     * 断开连接的设备
     */
    @JavascriptInterface
    public void disconnectBtLe(String jsonData) {
        L.e("disconnectBtLe - " + jsonData);
        SearchBtLeBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, SearchBtLeBean.class);
        } catch (Exception exception) {
        }
        if (bean != null) {
            sendMessage(CallJsType.TYPE_BT_DISCONNECT_BTLE, bean);
        } else {
            callBtLeErrorJs("disconnectBtLe");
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
        // The handler is cached after the first lookup, and the zero-delay send still defers the
        // work to the handler's thread.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, object), 0);
    }
}
