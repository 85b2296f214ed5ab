package cn.com.solmerel.bicedu.nuaa.ui.web;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.FileUtils;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.ImageUtils;
import cn.com.solmerel.bicedu.common.utils.NetworkUtils;
import cn.com.solmerel.bicedu.common.utils.OpenLoginUtil;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.BuildConfig;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.face.FaceLiveConfig;
import cn.com.solmerel.bicedu.nuaa.face.FaceLivenessExpActivity;
import cn.com.solmerel.bicedu.nuaa.popup.ListPopup;
import cn.com.solmerel.bicedu.nuaa.popup.widget.ListPopupV2Adapter;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusListBean;
import cn.com.solmerel.bicedu.nuaa.ui.mine.MineUserCodeActivity;
import cn.com.solmerel.bicedu.nuaa.ui.scan.ScanActivity;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.ActionBarBean;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.FCBleInterface;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.IsShowTopBarBean;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.SetWebType;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.UploadFileBean;
import cn.garvidor.school.ui.real.view.pay.PayCodeActivity;
import cn.garvidor.school.ui.real.view.web.JsBtLeManager;
import cn.garvidor.school.ui.real.view.web.btle.PushBtLeDataBean;
import cn.garvidor.school.ui.real.view.web.btle.SearchBtLeBean;
import cn.garvidor.school.ui.real.view.web.fcble.FCBleBindDeviceV2Bean;

import com.brabevex.sdk.FCBleDeviceSdk;
import com.just.agentweb.AgentWeb;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 旧版网页容器（AgentWeb）：打开 url（本地 vue 路由或 http 页面），注册 JS 对象 android / BtLe / DeviceInfo / FCBle，
 * 由 {@link #getHandler()} 在主线程处理它们发来的 {@link SetWebType} 消息。返回结果 20 时回到首页。
 * extras：url, title, isOpen, hasMenus, menus（HomePageMenusBean）。
 */
@ContentView(R.layout.activity_open_web)
public class OpenWebActivity extends BaseActivity {

    /** 扫码、人脸的请求码 */
    private static final int REQUEST_SCAN = SetWebType.TYPE_GET_SCAN;
    /**
     * Reusing the message types as request codes lets the Handler pass msg.what straight to
     * startActivityForResult. Both values must differ from the other case labels in
     * onActivityResult.
     */
    private static final int REQUEST_SCAN_2 = SetWebType.TYPE_GET_SCAN_2;

    @ViewInject(R.id.activity_open_web_top_root_ll)
    private LinearLayout topRootLL;
    @ViewInject(R.id.activity_open_web_back_iv)
    private ImageView backIV;
    @ViewInject(R.id.activity_open_web_close_tv)
    private TextView closeTV;
    @ViewInject(R.id.activity_open_web_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_open_web_menus_iv)
    private ImageView menusIV;
    @ViewInject(R.id.activity_open_web_menus_tv)
    private TextView menusTV;
    @ViewInject(R.id.activity_open_web_search_et)
    private EditText searchET;
    @ViewInject(R.id.activity_open_web_root_ll)
    private LinearLayout webRootLL;

    /**
     * Read by selectImgFile and set back to null after every picker result, so settings never
     * carry over to the next pick.
     */
    public UploadFileBean uploadFileBean;
    /**
     * When true, the picker result goes to androidGetImageData as base64 text. When false, it goes
     * to mFilePathCallback. onShowFileChooser forces false, and every picker result resets it.
     */
    public boolean isVue = false;

    private OpenWebActivity mActivity;
    private AgentWeb mAgentWeb;
    private JsBtLeManager mJsBtLeManager;
    private DeviceInfoInterface mDeviceInfoInterface;
    private HomePageMenusBean mMenus;
    /**
     * The pending answer for a file input. It gets one onReceiveValue call and is then set to
     * null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String url;
    private String userToken;
    private Map<String, String> headers;

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onStartInit() {
        mActivity = this;
        Intent intent = getIntent();
        // Unescapes ampersands. For example, " a.html?x=1&amp;y=2 " becomes "a.html?x=1&y=2". An
        // empty or missing extra becomes "".
        url = TextUtils.isEmpty(intent.getStringExtra("url")) ? "" : intent.getStringExtra("url").trim().replace("&amp;", "&");
        // Anything that does not start with http or file: is treated as a route under
        // BuildConfig.HOST_LOCAL_VUE. An empty url opens that base itself.
        if (!url.startsWith("http") && !url.startsWith("file:")) {
            url = BuildConfig.HOST_LOCAL_VUE + url;
        }
        titleTV.setText(intent.getStringExtra("title"));
        topRootLL.setBackgroundColor(themeColor);
        if (intent.getBooleanExtra("hasMenus", false)) {
            setMenus((HomePageMenusBean) intent.getSerializableExtra("menus"));
        }
        // Falls back to "" when no token is stored. The headers are still sent, with empty values.
        userToken = SPUtils.getUserInfo(this, "token", "").toString();
        // The same token goes under both "token" and "access_token". showMenus reuses this map for
        // its loadUrl calls.
        headers = new HashMap<>(4);
        headers.put("token", userToken);
        headers.put("access_token", userToken);
        headers.put("deviceType", "android");

        // -1, -1 is MATCH_PARENT for both width and height.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webRootLL, new LinearLayout.LayoutParams(-1, -1))
                .setCustomIndicator(new CircleProgress(this))
                .setAgentWebWebSettings(new CustomSettings())
                .setWebChromeClient(mWebChromeClient)
                .additionalHttpHeader(url, headers)
                .createAgentWeb()
                .ready()
                .go(url);

        FCBleDeviceSdk.getSingleInstance().init(this);
        // mJsBtLeManager must exist before the Handler gets any BtLe or FCBle message, since those
        // cases call it directly.
        mJsBtLeManager = new JsBtLeManager(this, mAgentWeb);
        mDeviceInfoInterface = new DeviceInfoInterface(mAgentWeb, this);
        // These names are the globals the page scripts call. Renaming one breaks every page that
        // uses it.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, this));
        mAgentWeb.getJsInterfaceHolder().addJavaObject("BtLe", new BtLeInterface(mAgentWeb, this));
        mAgentWeb.getJsInterfaceHolder().addJavaObject("DeviceInfo", mDeviceInfoInterface);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("FCBle", new FCBleInterface(mAgentWeb, this));
    }

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Skips placeholder titles: empty, the text "null", the file name index.html, or a raw
            // URL, which WebView reports when a page has no title of its own.
            if (!TextUtils.isEmpty(title) && !"null".equals(title) && !title.contains("index.html") && !title.startsWith("http")) {
                titleTV.setText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true takes over filePathCallback. The CHOOSE_REQUEST branch of
            // onActivityResult must answer it.
            mFilePathCallback = filePathCallback;
            isVue = false;
            selectImgFile();
            return true;
        }
    };

    /**
     * 调用页面的 JS 函数，参数作为字符串传入
     */
    public void callJS(String fn, String arg) {
        LogUtil.e("callJS " + fn + " -> " + arg);
        // The page function receives arg as one string. JSON built by callResult arrives as text,
        // and the page must parse it.
        mAgentWeb.getJsAccessEntrace().quickCallJs(fn, arg);
    }

    /**
     * 按 uploadFileBean 打开图片/音频/视频选择；结果在 onActivityResult 交给页面
     */
    public void selectImgFile() {
        // With no earlier request from the page, the defaults of a new UploadFileBean decide the
        // type and the counts.
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }
        int type;
        switch (uploadFileBean.getMimeType()) {
            case "audio":
                type = SelectMimeType.ofAudio();
                break;
            case "video":
                type = SelectMimeType.ofVideo();
                break;
            case "all":
                type = SelectMimeType.ofAll();
                break;
            // Any value other than audio, video or all opens images.
            default:
                type = SelectMimeType.ofImage();
                break;
        }
        // Multiple choice, with a camera tile, without GIFs, in 4 columns. The result comes back
        // under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this).openGallery(type).setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                .setMaxSelectNum(uploadFileBean.getMaxSelectNum())
                .setMinSelectNum(uploadFileBean.getMinSelectNum())
                .setImageSpanCount(4)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .isPreviewImage(true)
                .isDisplayCamera(true)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void setMenus(HomePageMenusBean menus) {
        // mMenus is kept even when it is null or has no main.
        mMenus = menus;
        if (menus == null || menus.getMain() == null) {
            return;
        }
        // An icon takes priority. The text name is shown only when there is no icon.
        if (!TextUtils.isEmpty(menus.getMain().getIcon())) {
            menusIV.setVisibility(View.VISIBLE);
            ImageUtils.loadImg(menusIV, menus.getMain().getIcon(), 0, 0);
        } else {
            menusTV.setVisibility(View.VISIBLE);
            menusTV.setText(menus.getMain().getName());
        }
    }

    private void showMenus(View anchor) {
        // The pull-down list is shown only when isPull() is true and there is at least one item.
        // Otherwise the main url, if it is not empty, loads in place.
        if (mMenus.getMain().isPull() && mMenus.getMenusList() != null && mMenus.getMenusList().size() > 0) {
            // A copy, so the positions the popup reports keep matching the items it shows.
            final List<HomePageMenusListBean> list = new ArrayList<>(mMenus.getMenusList());
            // The one-element array lets the listener reach the popup created in the same
            // statement.
            final ListPopup[] popup = new ListPopup[1];
            popup[0] = new ListPopup(this, -1, list, new ListPopupV2Adapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    mAgentWeb.getWebCreator().getWebView().loadUrl(list.get(position).getUrl(), headers);
                    popup[0].dismiss();
                }
            });
            popup[0].showPopupWindow(anchor);
        } else if (!TextUtils.isEmpty(mMenus.getMain().getUrl())) {
            mAgentWeb.getWebCreator().getWebView().loadUrl(mMenus.getMain().getUrl(), headers);
        }
    }

    private void setTopView(IsShowTopBarBean bean) {
        // GONE on the root hides the whole bar, whatever the other flags say.
        topRootLL.setVisibility(bean.isRootView() ? View.VISIBLE : View.GONE);
        backIV.setVisibility(bean.isBack() ? View.VISIBLE : View.GONE);
        closeTV.setVisibility(bean.isClose() ? View.VISIBLE : View.GONE);
        titleTV.setVisibility(bean.isTitle() ? View.VISIBLE : View.GONE);
    }

    private void setActionBar(ActionBarBean bean) {
        if (bean.isSetBackgroundColor()) {
            // Each channel is expected in 0 to 255.
            topRootLL.setBackgroundColor(Color.argb(bean.getAlpha(), bean.getRed(), bean.getGreen(), bean.getBlue()));
        }
        // Suspension hides the bar so that the page reaches the top of the screen.
        topRootLL.setVisibility(bean.isSuspension() ? View.GONE : View.VISIBLE);
    }

    /** {"e":e,"m":m,"d":d} 交给页面 */
    private void callResult(String fn, int e, String m, JSONObject d) {
        JSONObject result = new JSONObject();
        try {
            result.put("e", e);
            result.put("m", m);
            // A null m removes the key "m", because JSONObject.put with null removes it. A null d
            // is replaced by {}, so the page always gets an object.
            result.put("d", d == null ? new JSONObject() : d);
        } catch (JSONException ignored) {
        }
        callJS(fn, result.toString());
    }

    private JSONObject data(Object... keyValues) {
        JSONObject d = new JSONObject();
        try {
            // Reads key/value pairs, and an odd trailing key is ignored. For example,
            // data("status", 2, "message", "x") gives {"status":2,"message":"x"}.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                d.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return d;
    }

    private void setScreenBright(String json) {
        try {
            // Expects {"screenBright":0.5} or the same value as a string, since optString turns a
            // number into text. A missing key gives "", which parses as an error and sends -1.
            float value = Float.parseFloat(new JSONObject(json).optString("screenBright"));
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Window brightness runs from 0 to 1. A negative value, the default, leaves the system
            // setting in control, so the first call usually reports "-1.0" as old.
            float old = params.screenBrightness;
            params.screenBrightness = value;
            getWindow().setAttributes(params);
            callResult("setScreenBrightCallback", 0, "", data("oldScreenBright", String.valueOf(old), "newScreenBright", String.valueOf(value)));
        } catch (Exception e) {
            callResult("setScreenBrightCallback", -1, "数据解析错误，请按照规则传值！", null);
        }
    }

    private void deviceLevel() {
        BatteryManager manager = (BatteryManager) getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
        if (manager == null) {
            callResult("callbackDeviceLevel", -1, "无法获取到电量信息", null);
            return;
        }
        // A percentage. 85 is sent as "0.85".
        int level = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        callResult("callbackDeviceLevel", 0, "", data("level", String.valueOf(level / 100f)));
    }

    private void bluetoothInfo() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null) {
            // e is 0 in all three cases, so the page must read status: 2 means unsupported, 1
            // means off, 0 means on.
            callResult("callbackBluetooth", 0, "", data("status", 2, "message", "该设备不支持蓝牙"));
        } else if (!bluetooth.isEnabled()) {
            callResult("callbackBluetooth", 0, "", data("status", 1, "message", "尚未开启蓝牙"));
        } else {
            callResult("callbackBluetooth", 0, "", data("status", 0, "message", "蓝牙已经开启"));
        }
    }

    private void connectionInfo() {
        int type = NetworkUtils.whichConnected(this);
        // A negative value means no connection. Otherwise the number is sent as a string.
        if (type < 0) {
            callResult("callbackConnectionInfo", -1, "网络未连接", null);
        } else {
            callResult("callbackConnectionInfo", 0, "", data("type", String.valueOf(type)));
        }
    }

    private void openThirdApp(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optString turns a missing url or title into "". Only malformed JSON reaches the
            // error callback.
            OpenWebUtil.getInstance(this).openWebView(object.optString("url"), object.optString("title"), true, false, null);
        } catch (JSONException e) {
            callResult("openThirdAppCallback", -1, "数据解析错误！", null);
        }
    }

    private void getUserIcon() {
        String avatar = SPUtils.getUserInfo(this, "avatar", "").toString();
        if (TextUtils.isEmpty(avatar)) {
            callResult(SetWebType.JsFun.FUN_BT_ON_USER_ICON_CALLBACK, -1, "无法获取用户头像", null);
        } else {
            callResult(SetWebType.JsFun.FUN_BT_ON_USER_ICON_CALLBACK, 0, "成功", data("avatar", avatar));
        }
    }

    /** 锁的参数；解析不出时告诉页面的回调 */
    private FCBleBindDeviceV2Bean lockBean(Object json, String callback) {
        // The cast sits inside the try, so an obj that is not a String is also reported through
        // callDataError instead of throwing on the main thread. On null the page has already been
        // told, and callers only skip the action.
        FCBleBindDeviceV2Bean bean = null;
        try {
            bean = GsonUtils.getBean((String) json, FCBleBindDeviceV2Bean.class);
        } catch (Exception e) {
            LogUtil.e("FCBle " + e);
        }
        if (bean == null) {
            mJsBtLeManager.callDataError(callback);
        }
        return bean;
    }

    /**
     * Same as lockBean, but every parse failure goes to the common BtLe callback, labeled with
     * function.
     */
    private <T> T btLeBean(Object json, Class<T> type, String function) {
        T bean = null;
        try {
            bean = GsonUtils.getBean((String) json, type);
        } catch (Exception e) {
            LogUtil.e("BtLe " + e);
        }
        if (bean == null) {
            mJsBtLeManager.callDataError(SetWebType.JsFun.FUN_BT_ON_BTLE_CALLBACK, function + " 数据解析错误！");
        }
        return bean;
    }

    /**
     * Created on the main thread, so messages are handled there. JavascriptInterface methods run
     * on a WebView background thread, and views may only be touched on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SetWebType.TYPE_SHOW_ERROR:
                    ToastUtils.showToast(msg.obj == null ? "" : msg.obj.toString());
                    break;
                case SetWebType.TYPE_STOP_PROGRESS:
                    if (mAgentWeb.getWebCreator().getIndicator() != null) {
                        mAgentWeb.getWebCreator().getIndicator().hide();
                    }
                    break;
                case SetWebType.TYPE_CLEAR_SEARCH:
                    searchET.setText("");
                    break;
                case SetWebType.TYPE_SET_TOP_VIEW:
                    setTopView((IsShowTopBarBean) msg.obj);
                    break;
                case SetWebType.TYPE_SET_MENUS:
                    setMenus((HomePageMenusBean) msg.obj);
                    break;
                case SetWebType.TYPE_SET_ACTION_BAR:
                    setActionBar((ActionBarBean) msg.obj);
                    break;
                case SetWebType.TYPE_GET_TOKEN:
                    // The page's getToken receives two arguments: the token and "android".
                    mAgentWeb.getJsAccessEntrace().quickCallJs("getToken", userToken, "android");
                    break;
                case SetWebType.TYPE_TOKEN_EXPIRED:
                    OpenLoginUtil.openLogin(mActivity);
                    break;
                case SetWebType.TYPE_SET_SCREEN_BRIGHT:
                    setScreenBright((String) msg.obj);
                    break;
                case SetWebType.TYPE_OPEN_THIRD_APP:
                    openThirdApp((String) msg.obj);
                    break;
                case SetWebType.TYPE_GET_CONNECTION_INFO:
                    connectionInfo();
                    break;
                case SetWebType.TYPE_GET_DEVICE_LEVEL:
                    deviceLevel();
                    break;
                case SetWebType.TYPE_GET_BLUETOOTH_INFO:
                    bluetoothInfo();
                    break;
                case SetWebType.TYPE_SET_SHOCK:
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(2000);
                    break;
                case SetWebType.TYPE_GET_SCAN:
                case SetWebType.TYPE_GET_SCAN_2:
                    // msg.what becomes the request code, which matches REQUEST_SCAN or
                    // REQUEST_SCAN_2.
                    startActivityForResult(new Intent(mActivity, ScanActivity.class), msg.what);
                    break;
                case SetWebType.TYPE_GO_TO_USER_INFO_CODE:
                    startActivity(new Intent(mActivity, MineUserCodeActivity.class));
                    break;
                case SetWebType.TYPE_GO_TO_MAIN:
                    // This result code tells the opener to return to its home page.
                    setResult(MainActivity.REQUEST_OPEN_WEB_TO_MAIN);
                    finish();
                    break;
                case SetWebType.TYPE_SET_TITLE:
                    titleTV.setText(msg.obj == null ? "" : msg.obj.toString());
                    break;
                case SetWebType.TYPE_FACE_LIVE_AND_GET_IMG:
                case SetWebType.TYPE_ANDROID_REPLACE_CARD_AVATAR:
                    // Both messages use one request code, so onActivityResult cannot tell them
                    // apart. Both end in androidGetImageData.
                    startActivityForResult(new Intent(mActivity, FaceLivenessExpActivity.class), FaceLiveConfig.CALL_ACTIVITY_FACE_LIVE_CODE);
                    break;
                case SetWebType.TYPE_BT_REQUEST_PERMISSION:
                    mJsBtLeManager.requestPermission();
                    break;
                case SetWebType.TYPE_BT_IS_BTLE_OPEN:
                    mJsBtLeManager.isBtLeOpen();
                    break;
                case SetWebType.TYPE_BT_OPEN_BTLE:
                    mJsBtLeManager.openBtLe();
                    break;
                case SetWebType.TYPE_BT_SEARCH_BTLE: {
                    SearchBtLeBean bean = btLeBean(msg.obj, SearchBtLeBean.class, "searchBtLe");
                    if (bean != null) mJsBtLeManager.searchBtLe(bean);
                    break;
                }
                case SetWebType.TYPE_BT_CONNECT_BTLE: {
                    SearchBtLeBean bean = btLeBean(msg.obj, SearchBtLeBean.class, "connectBtLe");
                    if (bean != null) mJsBtLeManager.connectBtLe(bean);
                    break;
                }
                case SetWebType.TYPE_BT_PUSH_BTLE_DATA: {
                    PushBtLeDataBean bean = btLeBean(msg.obj, PushBtLeDataBean.class, "pushBtLeData");
                    if (bean != null) mJsBtLeManager.pushBtLeData(bean);
                    break;
                }
                case SetWebType.TYPE_BT_DISCONNECT_BTLE: {
                    SearchBtLeBean bean = btLeBean(msg.obj, SearchBtLeBean.class, "disconnectBtLe");
                    if (bean != null) mJsBtLeManager.disconnectBtLe(bean);
                    break;
                }
                case SetWebType.TYPE_GO_TO_PAY_CODE:
                    startActivity(new Intent(mActivity, PayCodeActivity.class).putExtra("CODE_TYPE", "CODE_TYPE_VALUE_PAY"));
                    break;
                case SetWebType.TYPE_GET_USER_ICON:
                    getUserIcon();
                    break;
                case SetWebType.TYPE_FCBLE_BIND_DEVICE: {
                    FCBleBindDeviceV2Bean bean = lockBean(msg.obj, SetWebType.JsFun.FUN_FCBT_BIND_DEVICE);
                    if (bean != null) mJsBtLeManager.bindDevice(bean);
                    break;
                }
                case SetWebType.TYPE_FCBLE_OPEN_LOCK: {
                    FCBleBindDeviceV2Bean bean = lockBean(msg.obj, SetWebType.JsFun.FUN_FCBT_OPEN_LOCK);
                    if (bean != null) mJsBtLeManager.openLock(bean);
                    break;
                }
                case SetWebType.TYPE_FCBLE_CONFIG_NETWORK: {
                    FCBleBindDeviceV2Bean bean = lockBean(msg.obj, SetWebType.JsFun.FUN_FCBT_CONFIG_NETWORK);
                    if (bean != null) mJsBtLeManager.configNetwork(bean);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Event({R.id.activity_open_web_back_iv, R.id.activity_open_web_close_tv, R.id.activity_open_web_menus_iv, R.id.activity_open_web_menus_tv})
    private void onOpenWebClick(View view) {
        switch (view.getId()) {
            case R.id.activity_open_web_back_iv:
                // back() returns false when there is no page history left, and then the activity
                // closes.
                if (!mAgentWeb.back()) {
                    finish();
                }
                break;
            case R.id.activity_open_web_close_tv:
                finish();
                break;
            case R.id.activity_open_web_menus_iv:
            case R.id.activity_open_web_menus_tv:
                showMenus(view);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN:
            case REQUEST_SCAN_2: {
                // e is 0 only when result_type is 1. A missing result_type defaults to 2, and
                // cancelling gives no data, so both send -1. A null result_string leaves "result"
                // out of d.
                int type = data == null ? -1 : (data.getIntExtra("result_type", 2) == 1 ? 0 : -1);
                String result = data == null ? "无法解析二维码！" : data.getStringExtra("result_string");
                callResult("showScanResult", type, "", data("result", result));
                break;
            }
            case FaceLiveConfig.CALL_ACTIVITY_FACE_LIVE_CODE:
                // Cancelling sends nothing to the page.
                if (resultCode == FaceLiveConfig.CALL_ACTIVITY_FACE_LIVE_RESULT && data != null) {
                    String path = data.getStringExtra(FaceLiveConfig.CALL_ACTIVITY_FACE_LIVE_DATA_EXTRA_KEY);
                    callJS("androidGetImageData", FileUtils.fileToBase64(new File(path)));
                }
                break;
            case DeviceInfoInterface.PRIVATE_CODE:
                // Back from the location settings screen, so getLocation runs again with null.
                mDeviceInfoInterface.getLocation(null);
                break;
            case PictureConfig.CHOOSE_REQUEST: {
                // Any result other than RESULT_OK counts as no selection.
                List<LocalMedia> list = resultCode == RESULT_OK ? PictureSelector.obtainSelectorList(data) : null;
                if (isVue) {
                    if (list != null && list.size() > 0) {
                        // Only the first file is sent, even when several were picked.
                        callJS("androidGetImageData", FileUtils.fileToBase64(new File(list.get(0).getAvailablePath())));
                    }
                    isVue = false;
                } else if (mFilePathCallback != null) {
                    // A cancelled pick still answers with an empty array. WebView opens no new
                    // chooser while the previous callback is unanswered.
                    Uri[] uris = new Uri[list == null ? 0 : list.size()];
                    for (int i = 0; i < uris.length; i++) {
                        uris[i] = Uri.fromFile(new File(list.get(i).getAvailablePath()));
                    }
                    mFilePathCallback.onReceiveValue(uris);
                    mFilePathCallback = null;
                }
                // Reset so that the next pick starts from the defaults.
                uploadFileBean = null;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == DeviceInfoInterface.BAIDU_READ_PHONE_STATE) {
            mDeviceInfoInterface.getLocation(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, so Back walks the page history before it closes the
        // activity.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void destroy() {
        // Stops location updates so that the listener does not outlive the page.
        if (mDeviceInfoInterface != null) mDeviceInfoInterface.removeUpdateListener();
        if (mAgentWeb != null) mAgentWeb.getWebLifeCycle().onDestroy();
    }
}
