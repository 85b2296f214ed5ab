/*
 * Bridges calls from page JavaScript to the hosting web fragment without doing the work itself.
 * Each exposed method turns its call into a numeric message code and posts it to the handler the
 * fragment supplies, parsing JSON arguments into beans with the shared Gson where needed. If a
 * JSON argument cannot be parsed, the method skips the post and instead reports back to the page
 * through JsManager under a named callback. openWindow is the one method that acts directly: it
 * stores the current token and then hands off to another bridge class.
 */
package cn.garvidor.school.ui.real.view.web.fragment;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.WebMenuBean;
import cn.garvidor.school.ui.real.view.message2.WebFragment;
import cn.garvidor.school.ui.real.view.web.baen.TopActionBarBean;
import cn.garvidor.school.ui.real.view.web.baen.TopBarBean;
import cn.garvidor.school.ui.real.view.web.baen.UploadFileBean;
import cn.garvidor.school.utils.L;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;

import java.io.File;

public class AndroidInterface {

    public static final String OBJECT_NAME = "android";
    private AgentWeb agent;
    private WebFragment mFragment;
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Buddhism" + File.separator;

    /**
     * Filled lazily by sendMessage from the fragment, not in the constructor, so the fragment's
     * handler only has to exist by the first JavaScript call.
     */
    private Handler mHandler;
    private Gson mGson;

    private JsManager mJsManager;

    public AndroidInterface(WebFragment mFragment, AgentWeb agent, JsManager jsManager) {
        this.agent = agent;
        this.mFragment = mFragment;
        this.mJsManager = jsManager;
        mGson = GsonUtil.getGson();
    }

    //设置页面标题
    @JavascriptInterface
    public void setTitle(String value) {

        // A null or empty title is posted as an empty string, so the receiver never gets null
        // here.
        sendMessage(20, TextUtils.isEmpty(value) ? "" : value);
    }

    //设置顶部栏
    @JavascriptInterface
    public void setShowTopView(String value) {
        TopBarBean bean = null;
        try {
            // Gson returns null for null or empty input and throws on malformed JSON. Both cases
            // end in the error callback below rather than a post.
            bean = mGson.fromJson(value, TopBarBean.class);
        } catch (Exception e) {
            L.e("AndroidInterface setShowTopView -->>\n" + e);
        }
        if (bean != null) {
            sendMessage(3, bean);
        } else {
            callDataError("callbackSetShowTopView");
        }
    }

    //图片预览
    @JavascriptInterface
    public void openWebImage(String value) {
        L.e("AndroidInterface openWebImage -->>\n" + value);
        if (!TextUtils.isEmpty(value)) {
            sendMessage(38, value);
        }
    }

    //判断刷新
    @JavascriptInterface
    public void isNeedRefresh(String value) {
        L.e("isNeedRefresh -- " + value);
        // Blank input defaults to the string "false"; any other text, such as "true", is passed
        // through unchecked.
        sendMessage(41, TextUtils.isEmpty(value) ? "false" : value);
    }

    //更新webview
    @JavascriptInterface
    public void webReload(String value) {
        sendMessage(42, TextUtils.isEmpty(value) ? "false" : value);
    }

    @JavascriptInterface
    public void openWindow(String value) {
        // 旧版的充值、挂失凭旧版用户配置里的 token 请求：交过去前写入现版当前的登录令牌（未登录时清掉）
        SPUtils.setUserInfo(mFragment.getActivity(), "token", DataManager.getInstance().getUserInfo().getLoginBean().getAccessToken());
        // Unlike the other methods, this one acts right away instead of posting a message to the
        // handler.
        cn.com.solmerel.bicedu.nuaa.ui.web.AndroidInterface.openWindow(mFragment.getActivity(), value);
    }

    //token过期
    @JavascriptInterface
    public void tokenExpired() {
        L.e("tokenExpired");
        sendMessage(7, null);
    }

    //获取token
    @JavascriptInterface
    public void getToken() {
        L.e("JavascriptInterface -- getToken>>");
        sendMessage(6, null);
    }

    @JavascriptInterface
    public void contrastFaceLive() {

        sendMessage(21, null);
    }

    @JavascriptInterface
    public void replaceCardAvatar(String value) {
        // Posts the same code as contrastFaceLive, but with the value as payload; blank input
        // becomes "".
        sendMessage(21, TextUtils.isEmpty(value) ? "" : value);
    }

    //停止进度条
    @JavascriptInterface
    public void stopProgress() {
        sendMessage(1, null);
    }

    //处理Mime类型
    @JavascriptInterface
    public void initMime(String value) {
        UploadFileBean bean;
        try {
            bean = mGson.fromJson(value, UploadFileBean.class);
        } catch (Exception e) {
            bean = new UploadFileBean();
        }
        // Together with the catch above, this makes a default bean replace both malformed JSON and
        // the null that blank input gives. The post below therefore always carries a non-null
        // bean.
        if (bean == null) {
            bean = new UploadFileBean();
        }
        // This flag is set on every bean posted under code 35, whether it was parsed or a default.
        bean.setVue(true);
        sendMessage(35, bean);
    }

    //处理Mime类型
    @JavascriptInterface
    public void initMimeType(String value) {
        UploadFileBean bean;
        try {
            bean = mGson.fromJson(value, UploadFileBean.class);
        } catch (Exception e) {
            L.e("AndroidInterface initMimeType -->>\n" + e);
            // Only a parse exception falls back to a default bean here. The vue flag is left
            // unset, and the code posted is 34 rather than 35.
            bean = new UploadFileBean();
        }
        sendMessage(34, bean);
    }

    //切换回主导航
    @JavascriptInterface
    public void goToMain() {
        sendMessage(19, null);
    }

    @JavascriptInterface
    public void goToUserInfoCode(String value) {
        sendMessage(16, value);
    }

    //付款码
    @JavascriptInterface
    public void goToPayCode() {
        sendMessage(17, null);
    }

    //修改头像
    @JavascriptInterface
    public void getUserIcon() {
        sendMessage(18, null);
    }

    //清除搜索框
    @JavascriptInterface
    public void clearSearch() {
        sendMessage(2, null);
    }

    //显示隐藏菜单
    @JavascriptInterface
    public void setMenus(String value) {
        WebMenuBean bean = null;
        try {
            bean = mGson.fromJson(value, WebMenuBean.class);
        } catch (Exception e) {
            L.e("AndroidInterface setMenus -->>\n" + e);
        }
        if (bean != null) {
            sendMessage(4, bean);
        } else {
            callDataError("setMenusCallback");
        }
    }

    /**
     * 设置header
     */
    @JavascriptInterface
    public void setActionBar(String value) {
        TopActionBarBean bean = null;
        try {
            bean = mGson.fromJson(value, TopActionBarBean.class);
        } catch (Exception e) {
            L.e("AndroidInterface setActionBar -->>\n" + e);
        }
        if (bean != null) {
            sendMessage(5, bean);
        } else {
            callDataError("setActionBarCallback");
        }
    }

    /**
     * Every bridge method funnels through here. A zero delay just enqueues the message, so the
     * fragment handles it on the handler's thread after the JavaScript call has returned.
     */
    private void sendMessage(int what, Object object) {
        if (mHandler == null)
            mHandler = mFragment.getWebHandler();
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, object), 0);
    }

    /**
     * Passes the callback name to the shared JsManager, which answers the page about the bad
     * argument.
     */
    private void callDataError(String callbackName) {
        mJsManager.callDataError(callbackName);
    }

}
