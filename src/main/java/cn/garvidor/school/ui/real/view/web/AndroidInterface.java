/*
 * Exposes the page's general native requests, such as token, title, refresh, upload setup, menus,
 * bars and navigation. Apart from openWindow, each call turns its arguments into a CallJsType code
 * plus a payload and queues it on the handler from WebActivity.getWebHandler. Because the WebView
 * runs these methods off the UI thread, this hands the real work to that handler's thread in call
 * order. JSON arguments are parsed with Gson first. Where no bean can be built, the page is told
 * through JsManager.callDataError with the matching JsFun callback name, and nothing is queued.
 */
package cn.garvidor.school.ui.real.view.web;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.WebMenuBean;
import cn.garvidor.school.ui.real.view.web.baen.TopActionBarBean;
import cn.garvidor.school.ui.real.view.web.baen.TopBarBean;
import cn.garvidor.school.ui.real.view.web.baen.UploadFileBean;
import cn.garvidor.school.utils.L;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;

import java.io.File;

/**
 * 安卓桥接
 */
public class AndroidInterface {
    public static final String OBJECT_NAME = "android";
    /**
     * Computed once when the class loads: the external storage root, a fixed folder name and a
     * trailing separator.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Buddhism" + File.separator;

    private AgentWeb agent;
    private WebActivity mActivity;
    /**
     * Filled lazily by sendMessage on first use, not in the constructor.
     */
    private Handler mHandler;//用于处理消息的Handler
    private JsManager mJsManager;
    private Gson mGson;

    public AndroidInterface(WebActivity webActivity, AgentWeb agent, JsManager jsManager) {
        this.agent = agent;
        this.mActivity = webActivity;
        this.mJsManager = jsManager;
        mGson = GsonUtil.getGson();
    }

    /**
     * 请求获取 token
     */
    @JavascriptInterface
    public void getToken() {
        L.e("JavascriptInterface -- getToken>>");
        sendMessage(CallJsType.TYPE_GET_TOKEN, null);
    }

    /**
     * token 过期
     */
    @JavascriptInterface
    public void tokenExpired() {
        L.e("tokenExpired");
        sendMessage(CallJsType.TYPE_TOKEN_EXPIRED, null);
    }

    @JavascriptInterface
    public void stopProgress() {
        sendMessage(CallJsType.TYPE_STOP_PROGRESS, null);
    }

    @JavascriptInterface
    public void setTitle(String title) {
        // A null or empty title is sent as "", so the handler gets a non-null String here.
        title = TextUtils.isEmpty(title) ? "" : title;
        sendMessage(CallJsType.TYPE_SET_TITLE, title);
    }

    /**
     * @param url 打开网络图片
     */
    @JavascriptInterface
    public void openWebImage(String url) {
        L.e("AndroidInterface openWebImage -->>\n" + url);
        // Null or empty URLs are dropped silently: nothing is queued and the page gets no reply.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        sendMessage(CallJsType.TYPE_OPEN_WEB_IMAGE, url);
    }
    @JavascriptInterface
    public void isNeedRefresh(String isRefresh){
        L.e("isNeedRefresh -- " + isRefresh);
        // The flag stays a String. Null or empty becomes "false", and anything else passes
        // unchanged, so "0" or "no" arrive as given.
        isRefresh = TextUtils.isEmpty(isRefresh) ? "false" : isRefresh;
        sendMessage(CallJsType.TYPE_IS_NEED_REFRESH, isRefresh);
    }

    @JavascriptInterface
    public void webReload(String isRefresh) {
        // Same defaulting as isNeedRefresh, but queued under the reload code.
        isRefresh = TextUtils.isEmpty(isRefresh) ? "false" : isRefresh;
        sendMessage(CallJsType.TYPE_WEB_RELOAD, isRefresh);
    }

    @JavascriptInterface
    public void openWindow(String url) {
        // 旧版的充值、挂失凭旧版用户配置里的 token 请求：交过去前写入现版当前的登录令牌（未登录时清掉）
        SPUtils.setUserInfo(mActivity, "token", DataManager.getInstance().getUserInfo().getLoginBean().getAccessToken());
        // Runs directly on the JavaScript bridge thread instead of through the handler, and only
        // after the token above has been stored.
        cn.com.solmerel.bicedu.nuaa.ui.web.AndroidInterface.openWindow(mActivity, url);
    }
    @JavascriptInterface
    public void setShowTopView(String jsonData) {
        TopBarBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, TopBarBean.class);
        } catch (Exception exception) {
            L.e("AndroidInterface setShowTopView -->>\n" + exception);
        }
        // A parse exception and a null result both land in the else branch; Gson returns null for
        // null or empty input. That branch reports to callbackSetShowTopView instead of queuing.
        if (bean != null) {
            sendMessage(CallJsType.TYPE_SET_TOP_VIEW, bean);
        } else {
            callDataError(CallJsType.JsFun.FUN_SET_SHOW_TOP_VIEW_CALLBACK);
        }
    }

    @JavascriptInterface
    public void contrastFaceLive(){
        sendMessage(CallJsType.TYPE_FACE_LIVE_AND_GET_IMG, null);
    }

    @JavascriptInterface
    public void replaceCardAvatar(String avatarImage){
        avatarImage = TextUtils.isEmpty(avatarImage) ? "" : avatarImage;
        // Queues the same code as contrastFaceLive. The avatar string (empty when blank) is the
        // payload, where contrastFaceLive sends null, so the handler can only tell the two apart
        // by the payload.
        sendMessage(CallJsType.TYPE_FACE_LIVE_AND_GET_IMG, avatarImage);
    }
    @JavascriptInterface
    public void goToPayCode() {
        sendMessage(CallJsType.TYPE_GO_TO_PAY_CODE, null);
    }
    @JavascriptInterface
    public void goToMain() {
        sendMessage(CallJsType.TYPE_GO_TO_MAIN, null);
    }

    @JavascriptInterface
    public void initMime(String jsonData) {
        UploadFileBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, UploadFileBean.class);
        } catch (Exception exception) {
            // A malformed string yields an empty bean rather than an error callback, so the upload
            // is still set up with the bean's default fields.
            bean = new UploadFileBean();
        }
        // 空数据时 Gson 返回 null
        if (bean == null) {
            bean = new UploadFileBean();
        }
        // Sets the vue flag that initMimeType never sets; it is what separates the two requests,
        // which share the bean type.
        bean.setVue(true);
        sendMessage(CallJsType.TYPE_INIT_IMAGE_UPLOAD, bean);
    }

    @JavascriptInterface
    public void initMimeType(String jsonData) {
        UploadFileBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, UploadFileBean.class);
        } catch (Exception exception) {
            L.e("AndroidInterface initMimeType -->>\n" + exception);
            bean = new UploadFileBean();
        }
        // No null check here: null or empty input reaches the handler as a null payload, while a
        // parse failure arrives as a fresh UploadFileBean.
        sendMessage(CallJsType.TYPE_INIT_FILE_UPLOAD, bean);
    }
    /***
     * 清理搜索条件 js方法
     **/
    @JavascriptInterface
    public void clearSearch() {
        sendMessage(CallJsType.TYPE_CLEAR_SEARCH, null);
    }

    /***
     * H5设置菜单
     */
    @JavascriptInterface
    public void setMenus(String jsonData) {
        WebMenuBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, WebMenuBean.class);
        } catch (Exception exception) {
            L.e("AndroidInterface setMenus -->>\n" + exception);
        }
        if (bean != null) {
            sendMessage(CallJsType.TYPE_SET_MENUS, bean);
        } else {
            // Reached both on a parse exception and on null or empty input; the page hears of it
            // through setMenusCallback.
            callDataError(CallJsType.JsFun.FUN_SET_MENUS_CALLBACK);
        }
    }

    /**
     * 顶部栏
     */
    @JavascriptInterface
    public void setActionBar(String jsonData) {
        TopActionBarBean bean = null;
        try {
            bean = mGson.fromJson(jsonData, TopActionBarBean.class);
        } catch (Exception exception) {
            L.e("AndroidInterface setActionBar -->>\n" + exception);
        }
        if (bean != null) {
            sendMessage(CallJsType.TYPE_SET_ACTION_BAR, bean);
        } else {
            callDataError(CallJsType.JsFun.FUN_SET_ACTION_BAR_CALLBACK);
        }
    }

    @JavascriptInterface
    public void getUserIcon() {
        sendMessage(CallJsType.TYPE_GET_USER_ICON, null);
    }

    @JavascriptInterface
    public void goToUserInfoCode(String studentData) {
        // studentData is passed through as given, null included, with no parsing or defaulting.
        sendMessage(CallJsType.TYPE_GO_TO_USER_INFO_CODE, studentData);
    }


    @JavascriptInterface
    public void jsHistoryBack() {
        // Raw codes 100 and 101 lie outside the CallJsType range of -1 to 0x2F, so they don't
        // collide with those codes on the shared handler.
        sendMessage(100, null);
    }

    @JavascriptInterface
    public void jsHistoryGo() {
        sendMessage(101, null);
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
        // A zero delay still goes through the message queue, so the handler acts later on its own
        // looper thread, not inside this call.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, object), 0);
    }

    private void callDataError(String jsFunction) {
        // Tells the page that the JSON it sent could not be used, naming the page function to
        // call.
        mJsManager.callDataError(jsFunction);
    }
}
