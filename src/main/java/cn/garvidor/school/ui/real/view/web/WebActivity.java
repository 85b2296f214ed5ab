/*
 * Hosts a web page in a WebView managed by AgentWeb and bridges it to native features such as file
 * picking, camera, location, Bluetooth, downloads and login. initView resolves the target URL and
 * title from a ModuleBean extra or from deep-link query parameters and builds the token header
 * map. initWeb then configures the WebView, cookies and both clients, and initAgentWeb loads the
 * page and registers the JavaScript interface objects. Web callbacks and interface objects post
 * numbered messages to mWebHandler, and download requests to mJsHandler, so UI and native work
 * runs on the handler's looper. Shared fields such as mHead, mFilePathCallback, mUploadFileBean
 * and the error flags link the chooser, activity results, re-login and error display.
 */
package cn.garvidor.school.ui.real.view.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.action.ToastAction;
import cn.garvidor.school.aop.CheckLogin;
import cn.garvidor.school.base.BaseActivity;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.base.action.AnimAction;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.dialog.HintDialog;
import cn.garvidor.school.dialog.InputDialog;
import cn.garvidor.school.dialog.MenuDialog;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.other.AppConfig;
import cn.garvidor.school.other.KeyboardWatcher;
import cn.garvidor.school.ui.demo.activity.CameraActivity;
import cn.garvidor.school.ui.real.bean.AppContactBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UploadAccessApplicationLogBean;
import cn.garvidor.school.ui.real.bean.UploadErrorBean;
import cn.garvidor.school.ui.real.bean.WebMenuBean;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.ui.real.view.web.baen.JsResultBean;
import cn.garvidor.school.ui.real.view.web.baen.ScanResultBean;
import cn.garvidor.school.ui.real.view.web.baen.ScreenBrightBean;
import cn.garvidor.school.ui.real.view.web.baen.TopActionBarBean;
import cn.garvidor.school.ui.real.view.web.baen.TopBarBean;
import cn.garvidor.school.ui.real.view.web.baen.UploadFileBean;
import cn.garvidor.school.ui.real.view.web.btle.PushBtLeDataBean;
import cn.garvidor.school.ui.real.view.web.btle.SearchBtLeBean;
import cn.garvidor.school.ui.real.view.web.download.DownLoadImageService;
import cn.garvidor.school.ui.real.view.web.download.DownloadCallBack;
import cn.garvidor.school.ui.real.view.web.download.FileUtil;
import cn.garvidor.school.ui.real.view.web.fcble.FCBleBindDeviceV2Bean;
import cn.garvidor.school.ui.real.view.web.fcble.FCBtLeInterface;
import cn.garvidor.school.util.ErrorCodeUtil;
import cn.garvidor.school.utils.FileUtils;
import cn.garvidor.school.utils.ResourcesUtil;
import cn.garvidor.school.utils.ScreenUtil;
import cn.garvidor.school.widget.HintLayout;
import cn.garvidor.school.widget.view.ClearEditText;
import cn.garvidor.school.xinzhongxin.code.XinCodeUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brabevex.sdk.FCBleDeviceSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.rosuh.filepicker.config.FilePickerManager;

/**
 * Implements the login and system presenter views so logout and error-info results come back here,
 * the refresh listener so pull-to-refresh reloads the page, and the keyboard listener so the
 * window root is resized around the soft keyboard.
 */
public final class WebActivity extends AbsActivity implements StatusAction, OnRefreshListener, ILoginContract.IView,
        ISystemContract.IView , KeyboardWatcher.SoftKeyboardStateListener {

    private static final String TAG = "WebActivity";

    /**
     * Title bar controls bound in findView; every view except the search field gets this activity
     * as click listener, and onClick dispatches on the view id.
     */
    private AppCompatImageView mBackIV;
    private AppCompatTextView mBackTV;
    private AppCompatTextView mCloseTV;
    private AppCompatImageView mCloseIV;
    private AppCompatTextView mTitleTV;
    private LinearLayout mSearchRootLL;
    private ClearEditText mSearchET;
    private AppCompatImageView mMenuIV;
    private AppCompatTextView mMenuTV;
    private AppCompatImageView mAddIV;
    private AppCompatImageView mSearchIV;
    private AppCompatTextView mSubscribeTV;

    /**
     * Self reference used inside anonymous classes, where plain this would mean the inner object,
     * as the context, the permission host and the activity that launches intents.
     */
    private WebActivity mWebActivity;
    /**
     * Cleared at the start of every page load in onPageStarted and set by message 47 after an HTTP
     * error on the entry URL; messages 36 and 43 show the error layout while it is true.
     */
    private boolean mIsNeedShowError = false;
    /**
     * Supplies the name and redirect used for the title, the access log and error reports; it is
     * built from the query values when the activity is opened through a URI.
     */
    private ModuleBean mModuleBean;

    /**
     * The WebView created in initBridgeWebView and handed to AgentWeb, so this field and
     * mAgentWeb's WebView refer to the same view.
     */
    private MyWebView mBridgeWebView;
    private AgentWeb mAgentWeb;
    /**
     * Entry URL. It decides which HTTP errors are reported, which hosts receive mHead on
     * navigation, and what is reloaded after re-login.
     */
    private String mUrl;
    private String mTitle;
    /**
     * Target for the add, subscribe and search buttons; set in initView only when the entry URL
     * ends with one of two page suffixes, otherwise it stays null.
     */
    private String mGoUrl;
    private String mGoTitle;

    /**
     * Holds the access and refresh tokens plus the device type. It is sent on the first load,
     * merged into intercepted request headers, and rewritten after a successful re-login.
     */
    private Map<String, String> mHead;
    private HintLayout mHintLayout;
    private LinearLayout webRootLL;
    private LinearLayout mNormalRootLL;
    /**
     * JsManager carries out most native actions requested through mWebHandler messages, while
     * JsBtLeManager handles the Bluetooth and lock device messages.
     */
    private JsManager mJsManager;
    private JsBtLeManager mJsBtleManager;
    /**
     * Set by messages 34 or 35 from the page; once non-null, every later file chooser request goes
     * to JsManager.selectImgFile through message 44, and request code 188 reads its isVue flag.
     */
    private UploadFileBean mUploadFileBean;

    private String mToken;
    private MenuListPopup.Builder mMenuListPopup;
    private AndroidInterface mAndroidInterface;
    private FCBtLeInterface mFCBtLeInterface;
    private DeviceInterface mDeviceInterface;
    private BtLeInterface mBtLeInterface;
    private TitleBar mBottomTB;
    private TitleBar mTitleTB;

    private ILoginContract.Presenter mLoginContract;
    private WebChromeClient mWebChromeClient;
    /**
     * Pending WebView file chooser callback. Each chooser path answers it with an array of URIs or
     * with null on cancel, denial or failure, so the page's input element is released.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private WebViewClient mBridgeWebViewClient;
    /**
     * Makes sure the access log finish time, name and URL are captured only at the first 100
     * percent load progress.
     */
    private boolean mIsFirstIn = true;
    /**
     * While true, load-complete messages 36 and 43 leave the token-expired layout on screen; it is
     * reset when LoginActivity returns result 1001.
     */
    private boolean mIsLogout = false;
    /**
     * Preset so the menu code has an object when the activity is opened through a URI without a
     * ModuleBean.
     */
    private WebMenuBean mWebMenuBean = new WebMenuBean();
    private String mAccount;
    /**
     * Access log record: the start time is set in initAgentWeb, the finish time on first full
     * load, and the exit time in onDestroy before it is handed to the data manager.
     */
    private UploadAccessApplicationLogBean mApplicationLogBean;

    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient mAMapLocationClient;
    /**
     * 声明定位参数
     */
    public AMapLocationClientOption mLocationOption = null;
    private ISystemContract.Presenter mSystemContract;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout mWindowRootLL;
    /**
     * Kept and mutated in place by the keyboard callbacks; mRootHeight is the screen height minus
     * the title bar height measured in findView, and -1 until then.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    private int mRootHeight=-1;

    /**
     * Both presenters are registered with the base class through addToPresenters; showError and
     * messages 7 and 45 depend on them existing.
     */
    @Override
    protected void addPresenters() {
        super.addPresenters();
        mLoginContract = new LoginContractImpl(); //现在这里实例化真正用的Presenter
        addToPresenters(mLoginContract);
        mSystemContract = new SystemContractImpl();
        addToPresenters(mSystemContract);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nuaa_web;
    }

    /**
     * Order matters here. Views are bound before showLoading, tokens are read before mHead is
     * built, and the URL must be resolved before initWeb, because the file-access settings and the
     * first load depend on it. When neither source yields a URL, the error layout is shown and no
     * WebView is created.
     */
    @Override
    protected void initView() {
        mWebActivity = this;
        findView();
        showLoading();
        mToken = mDataManager.getUserInfo().getLoginBean().getAccessToken();
        mAccount = mDataManager.getUserInfo().getLoginBean().getAccount();
        mApplicationLogBean = new UploadAccessApplicationLogBean();
        mApplicationLogBean.setAccount(mAccount);
        mHead = new HashMap<>(4);
        mHead.put("token", mToken);
        mHead.put("access_token", mToken);
        mHead.put("refresh_token",
                mDataManager.getUserInfo().getLoginBean().getRefreshToken());
        mHead.put("deviceType", "android");
        // An explicit ModuleBean extra takes precedence over URI data. For example, a URI carrying
        // WEB_PARAMETER_URL but no WEB_PARAMETER_TITLE gives a ModuleBean built with a null title
        // and that URL, while mTitle becomes an empty string for display.
        mModuleBean=getIntent().getParcelableExtra("KEY_WEB_CONTENT");
        Uri data=getIntent().getData();
        if(mModuleBean!=null){
                mUrl=mModuleBean.getRedirect();
                mTitle=mModuleBean.getName();
                mWebMenuBean=mModuleBean.getMenus();
        }else if(data!=null&&!TextUtils.isEmpty(data.getQueryParameter("WEB_PARAMETER_URL"))){
            mUrl= data.getQueryParameter("WEB_PARAMETER_URL");
            mTitle= data.getQueryParameter("WEB_PARAMETER_TITLE");
            mModuleBean=new ModuleBean(mTitle,mUrl);
            if(mTitle==null){
                mTitle="";
            }
        }else{
            showError();
            return;
        }

        // Suffix match on the entry URL, for example one ending in LostClaimed shows the add icon
        // and sets mGoUrl to PublishPost with the matching publish title.
        if(mUrl.endsWith("LostClaimed")){
            mAddIV.setVisibility(View.VISIBLE);
            mGoUrl="PublishPost";
            mGoTitle=getString(R.string.common_publish_lost);
        }else if(mUrl.endsWith("FleasMarketIndex")){
            mAddIV.setVisibility(View.VISIBLE);
            mGoUrl="fabu";
            mGoTitle=getString(R.string.common_publish_second_hand_item);
        }
        Log.i(TAG, "---url===" + mUrl);
        Log.i(TAG, "---title===" + mTitle);
        mTitleTV.setText(mTitle);
        // The log name falls back to the redirect when the module has no name.
        mApplicationLogBean.setName(TextUtils.isEmpty(mModuleBean.getName())? mModuleBean.getRedirect():mModuleBean.getName());
        mApplicationLogBean.setUrl(mModuleBean.getRedirect());
        initWeb();
        initAgentWeb();
        // Runs after the views are bound; the menu bean comes from the module or is the preset
        // empty one.
        setMenu(mWebMenuBean);
        // Paired with unRegisterReceiver in onDestroy.
        DownloadImageOrVideoUtil.registerReceiver(this);
    }

    /**
     * An icon takes precedence over a name: when both are set, only the icon view is shown, and
     * with neither nothing changes. Views are only ever made visible here, so a later call through
     * message 4 does not hide a control shown earlier.
     */
    private void setMenu(WebMenuBean bean) {
        if (!TextUtils.isEmpty(bean.getMain().getName()) || bean.getMain().getIcon() != null) {
            if (bean.getMain().getIcon() != null) {
                mMenuIV.setVisibility(View.VISIBLE);
                GlideApp.with(this)
                        .load(bean.getMain().getIcon())
                        .into(mMenuIV);
            } else if (!TextUtils.isEmpty(bean.getMain().getName())) {
                mMenuTV.setVisibility(View.VISIBLE);
                mMenuTV.setText(bean.getMain().getName());
            }
        }
    }

    /**
     * Back first walks the WebView history and finishes only when there is none left; close always
     * finishes; tapping the title scrolls the page to the top.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.activity_web_back_tv || i == R.id.activity_web_back_iv) {
            if (mAgentWeb != null && mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                mAgentWeb.back();
            } else {
                finish();
            }
        } else if (i == R.id.activity_web_close_tv || i == R.id.activity_web_close_iv) {
            finish();
        } else if (i == R.id.activity_web_title_tv) {
            mBridgeWebView.scrollTo(0, 0);
        } else if (i == R.id.activity_web_menus_tv || i == R.id.activity_web_menus_iv) {
            //不为空且长度>0
            if (mWebMenuBean.getMenusList().size() > 0) {
                // With menu entries a dropdown popup appears and the chosen entry's URL is loaded
                // with mHead; with no entries the single menu URL is loaded directly. showComplete
                // clears any hint layout before loading.
                mMenuListPopup = new MenuListPopup.Builder(getContext())
                        .setBackgroundDimAmount(0.3f)
                        .setDataList(mWebMenuBean.getMenusList()).setListener((popupWindow, position) -> {
                            showComplete();
                            mAgentWeb.getWebCreator().getWebView().loadUrl(mWebMenuBean.getMenusList()
                                    .get(position).getUrl(), mHead);

                        });
                mMenuListPopup.showAsDropDown(v);
            } else {
                showComplete();
                mAgentWeb.getWebCreator().getWebView().loadUrl(mWebMenuBean.getUrl(), mHead);
            }
        } else if (i == R.id.activity_web_add_iv || i == R.id.activity_web_subscribe_tv || i == R.id.activity_web_search_iv) {
            // openApp receives mGoTitle and mGoUrl, which are set only when the entry URL matched
            // one of the suffixes in initView.
            openApp(new ModuleBean(mGoTitle,mGoUrl));
        }
    }

    /**
     * Delegates to the open-application manager held by the base class, which opens another module
     * from a ModuleBean.
     */
    public void openApp(ModuleBean moduleBean) {
        mOpenApplicationManager.openApp(moduleBean);
    }
    /**
     * Binds the views, enables pull-to-refresh without load-more, and gives both title bars
     * status-bar padding through ImmersionBar.
     */
    private void findView() {
        mHintLayout = findViewById(R.id.activity_web_status_hint);
        webRootLL = findViewById(R.id.activity_web_root);
        mWindowRootLL = findViewById(R.id.window_root_ll);
        mRefreshLayout = findViewById(R.id.activity_web_refresh);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);
        mBottomTB = findViewById(R.id.activity_web_bottom_tb);
        mTitleTB = findViewById(R.id.activity_web_tb);
        ImmersionBar.setTitleBar(this, mBottomTB);
        ImmersionBar.setTitleBar(this, mTitleTB);


        mNormalRootLL = findViewById(R.id.activity_web_normal_root_ll);
        mBackIV = findViewById(R.id.activity_web_back_iv);
        mBackTV = findViewById(R.id.activity_web_back_tv);
        mCloseTV = findViewById(R.id.activity_web_close_tv);
        mCloseIV = findViewById(R.id.activity_web_close_iv);
        mTitleTV = findViewById(R.id.activity_web_title_tv);
        mSearchRootLL = findViewById(R.id.activity_web_search_root_ll);
        mSearchET = findViewById(R.id.activity_web_search_et);
        mMenuIV = findViewById(R.id.activity_web_menus_iv);
        mAddIV = findViewById(R.id.activity_web_add_iv);
        mMenuTV = findViewById(R.id.activity_web_menus_tv);
        mSubscribeTV = findViewById(R.id.activity_web_subscribe_tv);
        mSearchIV = findViewById(R.id.activity_web_search_iv);
        // The back, close and search icons are tinted white.
        mBackIV.setColorFilter(ResourcesUtil.getColor(R.color.white));
        mCloseIV.setColorFilter(ResourcesUtil.getColor(R.color.white));
        mSearchIV.setColorFilter(ResourcesUtil.getColor(R.color.white));
        setOnClickListener(mBackIV, mBackTV, mCloseTV, mCloseIV, mTitleTV,mMenuIV,mAddIV,mMenuTV,mSubscribeTV,mSearchIV);
        mLayoutParams = mWindowRootLL.getLayoutParams();
        // The title bar height is read here and kept in mRootHeight for onSoftKeyboardOpened.
        mRootHeight = ScreenUtil.getScreenHeightPx(getContext()) - mTitleTB.getHeight();

    }

    /**
     * initBridgeWebView must run first because the cookie and settings calls need mBridgeWebView;
     * the clients are created last and stored in fields so initAgentWeb can pass them to AgentWeb.
     */
    private void initWeb() {
        initBridgeWebView();
        CookieManager instance = CookieManager.getInstance();
        // Third-party cookies are allowed for this view, and file-scheme cookies globally, so
        // pages loaded from assets can keep a session.
        instance.setAcceptThirdPartyCookies(mBridgeWebView, true);
        instance.setAcceptCookie(true);
            CookieManager.setAcceptFileSchemeCookies(true);
        WebSettings setting = mBridgeWebView.getSettings();
        setting.setSavePassword(false);
        // For any non-empty URL not using the file scheme, plain file access is on while file URLs
        // may not read other files or origins; for file-scheme entry pages these three settings
        // keep their defaults.
        if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith("file://")) {
            setting.setAllowFileAccess(true);
               setting.setAllowFileAccessFromFileURLs(false);
                setting.setAllowUniversalAccessFromFileURLs(false);
        }
        // JavaScript, DOM storage, databases and script-opened windows are all needed by the pages
        // and by the injected scripts and JS interfaces.
        setting.setJavaScriptEnabled(true);
        //优先级高
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        //避免视频需要不断点击
        setting.setMediaPlaybackRequiresUserGesture(false);
        //设置webview$usersAgent 规则
        setting.setUserAgentString(setting.getUserAgentString() + " CampusEai/" + AppConfig.getVersionName() + " CampusPortalApp" + (AppConfig.isDebug() ? " CampusPortalAppDeveloper" : ""));
        // Logs the final agent string, which appends an app marker with the version name, plus a
        // developer marker in debug builds, so pages can tell they run inside this app.
        Log.e("AgentString", setting.getUserAgentString());
        initBridgeWebViewClient();
        initWebChromeClient();

    }

    private void initAgentWeb() {
        // The start time is taken before the load begins so the first-load finish time in message
        // 43 can be compared against it.
        mApplicationLogBean.setStartTimeTemp(System.currentTimeMillis());
        // AgentWeb receives the prebuilt WebView and clients, sends mHead as extra headers for
        // mUrl, uses a custom error page, and does not hand links to other apps; go(mUrl) starts
        // the first load.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webRootLL, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ResourcesUtil.getColor(R.color.colorPrimary))
                .setAgentWebWebSettings(new CustomWebSettings())
                .setWebView(mBridgeWebView)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mBridgeWebViewClient)
                .additionalHttpHeader(mUrl,mHead)
                .setMainFrameErrorView(R.layout.view_web_error_page, R.id.view_web_error_root_ll)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
                .isInterceptUnkownUrl(false)//不拦截找不到相关页面的Url
                .createAgentWeb()
                .ready()
                .go(mUrl);
        // Only document and image downloads reach DownloadManager. Empty MIME types and anything
        // naming bin are ignored; otherwise the MIME type or the Content-Disposition text must
        // mention one of the listed formats. For example, a response with mimetype application/pdf
        // is queued into the public Downloads folder.
        mAgentWeb.getWebCreator().getWebView().setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if(TextUtils.isEmpty(mimetype)){
                    return;
                }
                if(mimetype.equals("bin")||contentDisposition.contains("bin")){
                    return;
                }
                if(mimetype.contains("pdf")||mimetype.contains("jpeg")||mimetype.contains("jpg")||mimetype.contains("png")||mimetype.contains("doc")||mimetype.contains("docx")||mimetype.contains("xls")||mimetype.contains("xlsx")||mimetype.contains("ppt")||mimetype.contains("pptx")||contentDisposition.contains("pdf")||contentDisposition.contains("doc")||contentDisposition.contains("docx")||contentDisposition.contains("xls")||contentDisposition.contains("xlsx")||contentDisposition.contains("ppt")||contentDisposition.contains("pptx")){
                    try {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setMimeType(mimetype);
                        // Cookies are copied from the WebView store and the page's user agent is
                        // sent, because DownloadManager makes its own request outside the WebView
                        // session and the server must see the same login.
                        String cookies = CookieManager.getInstance().getCookie(url);
                        request.addRequestHeader("cookie", cookies);
                        request.addRequestHeader("User-Agent", userAgent);
                        request.setDescription("Downloading file...");
                        // The file name is guessed from the URL, disposition and MIME type, then
                        // URL-decoded, and is used both as the notification title and as the
                        // destination name.
                        request.setTitle(Uri.decode(URLUtil.guessFileName(url, contentDisposition, mimetype)));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.decode(URLUtil.guessFileName(url, contentDisposition, mimetype)));
                        DownloadManager dm = (DownloadManager) WebActivity.this.getSystemService(DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                        Toast.makeText(getApplicationContext(), "文件下载完成", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "文件下载失败", Toast.LENGTH_LONG).show();
                    }

                }
            }

        });

        // The managers are built after AgentWeb exists because they take it; the device SDK
        // singleton is initialised before JsBtLeManager is created.
        mJsManager = new JsManager(this, mAgentWeb);
        FCBleDeviceSdk.getSingleInstance().init(this);
        mJsBtleManager = new JsBtLeManager(this, mAgentWeb);

        // All four interface objects share one JsManager, so results they produce are sent back to
        // the page through the same channel.
        mAndroidInterface = new AndroidInterface(this, mAgentWeb, mJsManager);
        mFCBtLeInterface = new FCBtLeInterface(this, mAgentWeb, mJsManager);
        mDeviceInterface = new DeviceInterface(this, mAgentWeb, mJsManager);
        mBtLeInterface = new BtLeInterface(this, mAgentWeb, mJsManager);
        // Each object becomes a JavaScript global under the given name; the history overrides
        // injected in onPageFinished and the image hook call into window.android.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", mAndroidInterface);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("FCBle", mFCBtLeInterface);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("DeviceInfo", mDeviceInterface);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("BtLe", mBtLeInterface);

    }

    /**
     * Builds the chrome client that handles progress, titles, JavaScript dialogs, file choosers,
     * media and location permissions, and window closing; it is stored for initAgentWeb.
     */
    private void initWebChromeClient() {
        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e(TAG, "onProgressChanged -- >>  " + newProgress);
                //获取webview加载页,当页面加载完成时
                if (newProgress == 100) {
                    // Message 43 hides the loading state unless logged out, records the first-load
                    // data once, and shows a pending HTTP error.
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(43, null), 0);
                }

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                //过滤无效的页面标题
                if (TextUtils.isEmpty(title) || "null".equals(title) || "网页无法打开".equals(title)
                        || title.startsWith("加载中") || title.startsWith("Loading") || title.startsWith("loading") || title.startsWith("about:blank") || title.startsWith("index.html") || title.startsWith("http")) {
                    // Placeholder, loading and URL-like titles become empty so they never replace
                    // the current title; for example a title starting with http keeps the module
                    // name.
                    title = "";
                }
                //页面标题
                if (!TextUtils.isEmpty(title)) {
                    // Message 20 updates both the title view and mModuleBean's name, so later
                    // access logs and error reports use the page title.
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(20, title), 0);
                }
            }

            // Returning true tells the WebView the app shows the dialog itself; the script's
            // result is confirmed only when the hint dialog is dismissed, so the page's alert call
            // waits until then.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new HintDialog.Builder(view.getContext())
                        .setIcon(R.drawable.warning_ic)
                        .setMessage(message)
                        .addOnDismissListener(dialog -> result.confirm())
                        .show();
                return true;
            }

            // The dialog cannot be cancelled by back or outside touch, so the page waits for an
            // explicit confirm or cancel, which map to true and false in the script.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                new MessageDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setAnimStyle(AnimAction.ANIM_IOS)
                        .setListener(new MessageDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                result.confirm();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                result.cancel();
                            }
                        })
                        .show();
                return true;
            }

            // The default value is prefilled and the prompt message shown as a hint; confirm
            // returns the typed text to the script, cancel returns null.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

                new InputDialog.Builder(view.getContext())
                        .setContent(defaultValue)
                        .setHint(message)
                        .setListener(new InputDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog, String content) {
                                result.confirm(content);
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                result.cancel();
                            }
                        })
                        .show();
                return true;
            }

            // The callback is stored before any branch so every later path can answer it. When the
            // page registered an upload bean earlier, message 44 lets JsManager pick the files.
            // Otherwise storage permission is requested, plus camera permission when the input
            // asks for capture, and the choice is made after all are granted.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                mFilePathCallback = filePathCallback;
                if (mUploadFileBean != null) {
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(44, ""), 0);
                    return true;
                }
                final boolean isUseCamera = fileChooserParams.isCaptureEnabled();
                String[] strings;
                if (isUseCamera) {
                    strings = new String[]{"android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE"};
                } else {
                    strings = new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"};
                }
                XXPermissions.with(mWebActivity)
                        .permission(strings)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    Log.i(TAG, "---isUseCamera===" + isUseCamera);
                                    // Pages with one fixed title always get the album-or-camera
                                    // menu; other pages open the camera for capture inputs and the
                                    // system chooser otherwise.
                                    if (mTitle.equals("资产盘点")) {
                                        showChooseImageDialog(fileChooserParams);
                                    } else {
                                        if (isUseCamera) {
                                            openCamera(mWebActivity, mFilePathCallback, fileChooserParams);
                                        } else {
                                            openSystemFileChooser(mWebActivity, mFilePathCallback, fileChooserParams);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // A denial answers the callback with null so the page's input is
                                // released.
                                mFilePathCallback.onReceiveValue(null);
                                toast("您必须授权才能使用相关功能");
                            }
                        });
                return true;
            }

            // Outside touches do not dismiss the menu, so the user must pick an item or cancel;
            // both the fallback branch and onCancel answer the callback with null.
            private void showChooseImageDialog(@NonNull FileChooserParams fileChooserParams) {
                List<String> data = List.of("去相册选择", "拍照");
                new MenuDialog.Builder(getContext())
                        .setCancel("取消")
                        .setList(data)
                        .setCanceledOnTouchOutside(false)
                        .setListener(new MenuDialog.OnListener<String>() {

                            @Override
                            public void onSelected(BaseDialog dialog, int position, String string) {
                                if (string.equals("拍照")) {
                                    openCamera(mWebActivity, mFilePathCallback, fileChooserParams);
                                } else if (string.equals("去相册选择")) {
                                    openSystemFileChooser(mWebActivity, mFilePathCallback, fileChooserParams);
                                } else {
                                    mFilePathCallback.onReceiveValue(null);
                                }
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                mFilePathCallback.onReceiveValue(null);
                            }
                        })
                        .show();
            }

            public void openCamera(BaseActivity activity, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                //打开摄像头
                String[] type = fileChooserParams.getAcceptTypes();
                String videoFlag = "video/*";
                boolean isVideo = type != null && type.length > 0 && type[0] != null
                        && type[0].toLowerCase().equals(videoFlag);
                CameraActivity.start(activity, isVideo, new CameraActivity.OnCameraListener() {

                    @Override
                    public void onSelected(File file) {
                        Uri[] uris = null;
                        if (file != null) {
                            Uri imageUri = getUriFromFile(activity, file);
                            uris = new Uri[]{imageUri};
                        }
                        callback.onReceiveValue(uris);
                    }

                    @Override
                    public void onCancel() {
                        callback.onReceiveValue(null);
                    }
                });

            }

            // Looks up the media store row whose data path equals the file and builds a
            // documents-provider URI from its id; without a row it inserts one when the file
            // exists and returns null otherwise. The video query uses image column constants,
            // which resolve to the same shared column names.
            private Uri getImageContentUri(Context context, boolean isVideo, File imageFile) {
                String filePath = imageFile.getAbsolutePath();
                Cursor cursor;
                if (isVideo) {

                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                } else {
                    cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    if (isVideo) {
                        return Uri.parse("content://com.android.providers.media.documents/document/video%3A" + id);
                    } else {
                        return Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id);
                    }
                } else {
                    if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        if (isVideo) {
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                    } else {
                        return null;
                    }
                }
            }

            // From Android N a FileProvider content URI under the package name plus .provider is
            // used, and that authority must match a provider declared by the app; older versions
            // use a plain file URI.
            public Uri getUriFromFile(Context context, File file) {
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(
                            context,
                            context.getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }
                return imageUri;
            }

            // Starts the WebView's own chooser intent, adding the MIME types when the first accept
            // type is non-empty and multi-select when the input is in multiple mode. The result
            // prefers a single data URI and otherwise collects ClipData items, so three picked
            // files give a three-element array; a cancel or an empty result answers null.
            public void openSystemFileChooser(BaseActivity activity, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                //WEB的input标签选择系统的文件选择器
                Intent intent = fileChooserParams.createIntent();
                String[] type = fileChooserParams.getAcceptTypes();
                if (type != null && type.length > 0 && type[0] != null && !"".equals(type[0])) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, type);
                }
                //支持多选
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
                activity.startActivityForResult(Intent.createChooser(intent, fileChooserParams.getTitle()), (resultCode, data) -> {
                    Uri[] uris = null;
                    if (resultCode == RESULT_OK && data != null) {
                        Uri dataData = data.getData();
                        if (dataData != null) {
                            uris = new Uri[]{dataData};
                        } else {
                            //多选时
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                uris = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    Uri itemUri = item.getUri();
                                    uris[i] = itemUri;
                                }
                            }
                        }
                    }
                    callback.onReceiveValue(uris);
                });
            }

            // Requests mixing camera and microphone are handled together: once the first matching
            // resource is found, every camera or microphone resource is mapped to its runtime
            // permission, and the WebView is granted exactly those resources after all runtime
            // permissions are given. The break stops the outer loop since the inner loop already
            // covered every resource.
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                //获取多媒体访问权限
                //摄像头
                String CAMERA = "android.webkit.resource.VIDEO_CAPTURE";
                //麦克风
                String AUDIO = "android.webkit.resource.AUDIO_CAPTURE";
                String[] resources = request.getResources();
                for (String resource : resources) {
                    if (resource.equals(CAMERA) || resource.equals(AUDIO)) {
                        List<String> permissionList = new ArrayList<>();
                        List<String> grantList = new ArrayList<>();
                        for (String r : resources) {
                            if (r.equals(CAMERA)) {
                                permissionList.add("android.permission.CAMERA");
                                grantList.add(r);
                            } else if (r.equals(AUDIO)) {
                                permissionList.add("android.permission.RECORD_AUDIO");
                                grantList.add(r);
                            }
                        }
                        XXPermissions.with(mWebActivity)
                                .permission(permissionList.toArray(new String[0]))
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (all) {
                                            request.grant(grantList.toArray(new String[0]));
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        toast("您必须授权才能使用相关功能");
                                    }
                                });
                        break;
                    }
                }
            }

            // The user is asked inside the app first; on consent fine and coarse location are
            // requested, then the origin is allowed with retain set so the WebView remembers it,
            // and refusal denies it, also retained.
            @Override
            public void onGeolocationPermissionsShowPrompt
                    (String origin, GeolocationPermissions.Callback callback) {
                //设置地理定位；

                new MessageDialog.Builder(mWebActivity)
                        .setMessage("当前网站需要获取您的地理位置")
                        .setConfirm("授予")
                        .setCancel("拒绝")
                        .setCancelable(false)
                        .setListener(new MessageDialog.OnListener() {

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                XXPermissions.with(mWebActivity)
                                        .permission("android.permission.ACCESS_FINE_LOCATION")
                                        .permission("android.permission.ACCESS_COARSE_LOCATION")
                                        .request(new OnPermissionCallback() {

                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {
                                                if (all) {
                                                    callback.invoke(origin, true, true);
                                                }
                                            }

                                            @Override
                                            public void onDenied(List<String> permissions, boolean never) {
                                                toast("您必须授权才能使用相关功能");
                                            }
                                        });
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                callback.invoke(origin, false, true);
                            }
                        })
                        .show();

            }

            @Override
            public void onCloseWindow(WebView window) {
                // A script calling window.close finishes this activity.
                finish();
                super.onCloseWindow(window);
            }

        };
    }

    /**
     * The location client constructor may throw; in that case location is skipped, but the
     * WebView, its Android download interface and the refresh-state listener are still set up
     * before the early return.
     */
    private void initBridgeWebView() {

        try {
            mAMapLocationClient = new AMapLocationClient(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBridgeWebView = new MyWebView(this);
        mBridgeWebView.addJavascriptInterface(new AndroidDownLoadInterface(this), "Android");
        // MyWebView reports when pull-to-refresh should be allowed and this listener mirrors that
        // onto mRefreshLayout.
        mBridgeWebView.setRefreshStateListener(enabled -> {
            mRefreshLayout.setEnableRefresh(enabled);
        });
        if (mAMapLocationClient == null) {
            return;
        }
        // Attaches the location client's assistant location to this WebView so the page's
        // positioning can use the native client.
        mAMapLocationClient.startAssistantLocation(mBridgeWebView);

        // One-second interval with caching off and the sign-in purpose; the client is stopped
        // before being started so a running session restarts with these options.
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setInterval(1000);
        mLocationOption.setLocationCacheEnable(false);
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if (mAMapLocationClient != null) {
            //设置定位参数
            mAMapLocationClient.setLocationOption(mLocationOption);
            // 停止定位
            mAMapLocationClient.stopLocation();
            //启动定位
            mAMapLocationClient.startLocation();
        }
        // The mode is switched to high accuracy after the first start, reapplied, and location is
        // started again with it.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mAMapLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mAMapLocationClient.startLocation();
    }

    /**
     * Builds the view client that reports HTTP errors, routes special URL schemes, adds headers
     * and cookies, adjusts the toolbar per page, and injects history hooks after each load.
     */
    private void initBridgeWebViewClient() {
        mBridgeWebViewClient = new WebViewClient() {
            //ANDROID_M
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only errors on the entry URL itself, with or without one trailing slash, are
                // handled. For entry URL U, an error on U or U followed by a slash continues,
                // while an error on an image below U returns here.
                if (!mUrl.equals(request.getUrl().toString()) && !(mUrl + "/").equals(request.getUrl().toString())) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //获取状态码
                    errorCode = errorResponse.getStatusCode();
                    errorMsg = (errorResponse.getReasonPhrase() == null) ? "未知错误" : errorResponse.getReasonPhrase();
                }
                // Only document requests continue: the Accept header must exist and start with
                // text/html, so failed scripts or XHR calls with other Accept values are not
                // reported.
                if (request.getRequestHeaders() == null || request.getRequestHeaders().get("Accept") == null) {
                    return;
                }
                if (!request.getRequestHeaders().get("Accept").startsWith("text/html")) {
                    return;
                }
                // The report text joins the original URL, app name, loaded URL, method, request
                // headers and status code for upload.
                StringBuilder contentBuilder = new StringBuilder();
                contentBuilder.append("原始url：").append(mUrl)
                        .append("应用名称：").append(mModuleBean.getName())
                        .append("加载url：").append(request.getUrl())
                        .append("加载方法：").append(request.getMethod())
                        .append("请求头参数：").append(request.getRequestHeaders().toString())
                        .append("错误码：").append(errorResponse.getStatusCode());
                // 请求头含登录凭证，日志中只记录地址和错误码
                Log.e(TAG, "http错误-- onReceivedHttpError>> \n" + request.getUrl() + " " + errorResponse.getStatusCode());
                // Message 45 uploads the report and shows the error layout with the contact info
                // and mapped message; message 47 then marks the error pending for later
                // load-complete messages.
                mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(45,
                        new UploadErrorBean(contentBuilder.toString(), "uploading",
                                mModuleBean.getName(), mUrl,System.currentTimeMillis())), 0);
                mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(47, null), 0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The string-only overload adds nothing and leaves handling to AgentWeb.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Payment gateway URLs go to the default AgentWeb handling. Mail, map and phone
                // schemes open through openCall, a set of wallet and app schemes through
                // openThirdApp, the thirdappjump pseudo URL through openThirdJumpApp, and one
                // further scheme is launched directly with errors swallowed. Returning true means
                // the WebView does not load the URL itself.
                Log.e(TAG, "shouldOverrideUrlLoading -->>  \n " + request.getUrl());
                //智慧校园web资源
                String url = request.getUrl().toString();
                if (url.contains("https://openapi.alipay.com/gateway.do?")
                        || url.contains("https://mclient.alipay.com/cashier/mobilepay.htm?")
                        || url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")
                        || url.contains("weixin://wap/pay?")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                String tele = "tel:";
                String mailTo = "mailto:";
                String geo = "geo:";
                String wallet = "wallet:";
                String tsmClient = "tsmclient:";
                String weiXin = "weixin:";
                String vivoWallet = "vivowallet:";
                // For example a tel: link opens the system viewer from the top activity and the
                // page stays where it is.
                if (url.startsWith(mailTo) || url.startsWith(geo) || url.startsWith(tele)) {
                    openCall(url);
                    return true;
                }
                if (url.startsWith(wallet) || url.startsWith(tsmClient) || url.startsWith(weiXin) || url.startsWith(vivoWallet)) {
                    openThirdApp(url);
                    return true;
                }
                if (url.startsWith("http://thirdappjump?")) {
                    openThirdJumpApp(url);
                    return true;
                }
                if (url.startsWith("bocom://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mWebActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Links on the entry URL's host or any host ending in the campus domain suffix are
                // reloaded by the view with mHead so the tokens travel with the navigation; for
                // example a link on the entry host to another path is loaded here with the headers
                // and true is returned.
                String host = request.getUrl().getHost();
                if (host != null && (host.equals(Uri.parse(mUrl).getHost()) || host.endsWith(".campus.example"))) {
                    view.loadUrl(url, mHead);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this method on a worker thread, so UI work is posted to
                // mWebHandler rather than done here.
                Log.e(TAG, "shouldInterceptRequest -- > \n" + request.getUrl());
                // The token headers are merged into the request's own header map before passing it
                // on.
                request.getRequestHeaders().putAll(mHead);
                // While the entry page is the campus information page, each intercepted request
                // posts message 40, reinjecting the image click hook so images loaded later get it
                // too.
                if (mUrl.contains("CampusInformationIndex")) {
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(40, view), 0);
                }
                // Reaching the web login page means the session is gone, so the Android interface
                // is told the token expired.
                if (request.getUrl().toString().startsWith("https://m.campus.example/uc/wap/login")) {
                    mAndroidInterface.tokenExpired();
                }
                // For the bundled Vue page loaded from assets, when the domain cookies lack the
                // SameSite=None; Secure attribute, each eai-sess cookie for the request URL is
                // synced again with that attribute. For example request cookies a=1; eai-sess=v
                // split into two parts, and the second, once trimmed, matches and is stored back
                // as eai-sess=v;SameSite=None; Secure.
                if (mUrl.startsWith("file:///android_asset/vue/index.html#/")) {
                    String cookiesByUrl = AgentWebConfig.getCookiesByUrl(".campus.example");
                    if (cookiesByUrl == null || !cookiesByUrl.contains(";SameSite=None; Secure")) {

                        String requestCookies = AgentWebConfig.getCookiesByUrl((String.valueOf(request.getUrl())));
                        String[] split = requestCookies == null ? new String[0] : requestCookies.split(";");
                        for (String s : split) {
                            if (s.trim().startsWith("eai-sess=")) {
                                AgentWebConfig.syncCookie(String.valueOf(request.getUrl()), s + ";SameSite=None; Secure");
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clearing here means only an error on the current load can trigger the error
                // layout.
                mIsNeedShowError = false;
                Log.e(TAG, "onPageStarted -- \n" + url);
                // Toolbar layout by URL suffix: three pages show only the search icon, two pages
                // show the add icon and search field, and every other page hides all three.
                if (url.endsWith("VoteIndex") || url.endsWith("ScrambleTicketsIndex") || url.endsWith("officephone")) {
                    mAddIV.setVisibility(View.INVISIBLE);
                    mSearchRootLL.setVisibility(View.INVISIBLE);
                    mSearchIV.setVisibility(View.VISIBLE);
                } else
                if (url.endsWith("LostClaimed") || url.endsWith("FleasMarketIndex")) {
                    mAddIV.setVisibility(View.VISIBLE);
                    mSearchRootLL.setVisibility(View.VISIBLE);
                    mSearchIV.setVisibility(View.INVISIBLE);
                } else {
                    mAddIV.setVisibility(View.INVISIBLE);
                    mSearchRootLL.setVisibility(View.GONE);
                    mSearchIV.setVisibility(View.INVISIBLE);
                }
                super.onPageStarted(view, url, favicon);
                // Card payment pages whose URL contains none of appId, sno, nonceStr and timestamp
                // are reopened as a payment module with the URL produced by
                // XinCodeUtils.getAllUrl, and this activity finishes.
                if ((url.contains("card.campus.example/netele/fwzx/") ||
                        url.contains("https://card.campus.example/netele/fwzx/payElec")
                        || url.contains("https://card.campus.example/netele/fwzx/payNet") ||
                        url.contains("https://card.campus.example/netele/fwzx/payfor")) &&
                        !url.contains("appId=") && !url.contains("sno=") && !url.contains("nonceStr=") &&
                        !url.contains("timestamp=")) {
                    openApp(new ModuleBean("缴费", XinCodeUtils.getAllUrl(url), false));
                    finish();
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Replaces history.back and history.go in the page so a call with -1 goes to the
                // native jsHistoryBack or jsHistoryGo through window.android, while other calls
                // keep the original behaviour. The scripts run on every finished page because each
                // navigation starts a new window state.
                view.loadUrl("javascript:(function(){" +
                        "var originalBack = window.history.back;" +
                        "window.history.back = function(index){if(index==-1){window.android.jsHistoryBack();}else{originalBack.apply(window.history, arguments);}}" +
                        "})()");
                view.loadUrl("javascript:(function(){" +
                        "var originalGo = window.history.go;" +
                        "window.history.go = function(index){if(index==-1){window.android.jsHistoryGo();}else{originalGo.apply(window.history, arguments);}}" +
                        "})()");
                super.onPageFinished(view, url);
                // Message 36 ends the refresh spinner, hides loading unless logged out, pushes the
                // token to the page and shows any pending error.
                mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(36, ""), 0);

            }


        };
    }

    /**
     * Sets an onclick handler on every img element present at injection time that passes its src
     * to window.android.openWebImage; images added afterwards are covered only when the script is
     * injected again.
     */
    private void addImageClickListener(WebView webView) {
        String jsCode = "javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++) "
                + " {"
                + "    objs[i].onclick=function() " + "     {"
                + "          window.android.openWebImage(this.src); "
                + "     } " + " }" + "})()";
        webView.loadUrl(jsCode);
    }


    @Override
    protected void initData() {
        // The keyboard watcher is attached 500 ms after initData, once the window has been laid
        // out.
        postDelayed(()->{
            KeyboardWatcher.with(this).setListener(this);
        },500);


    }

    /**
     * Flags the logout so load-complete messages leave the expired layout on screen; the layout's
     * action opens LoginActivity with request 1000. History is cleared and a blank page loaded so
     * the expired page cannot be reached with back, and onActivityResult reloads the entry URL
     * once login returns 1001.
     */
    @Override
    public void logoutSuccess() {
        mIsLogout = true;
        showLayout(R.drawable.hint_error_ic, R.string.token_expired, v -> {
            startActivityForResult(new Intent(mWebActivity, LoginActivity.class), 1000);
            overridePendingTransition(R.anim.bottom_in_window, R.anim.anim_activity_none);
        });
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        webView.clearHistory();
        webView.stopLoading();
        webView.loadUrl("about:blank");
        mTitleTV.setText(mTitle);
        // The method body is empty, so its effect comes only from the CheckLogin annotation
        // handling.
        showLogin();
    }

    @Override
    public HintLayout getHintLayout() {
        return mHintLayout;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The spinner is stopped later by message 36 when the reloaded page finishes.
        mAgentWeb.getWebCreator().getWebView().reload();
    }

    /**
     * Handles four request codes: 188 for the picture selector, 2000 for scanning, 10401 for the
     * file picker and 1000 for re-login; chooser branches clear mFilePathCallback after answering
     * it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    onError("无法获取到选择的图片，如多次出现该情况，请提交意见反馈");
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                    return;
                }
                try {
                    // For each picked item the first existing file among the compressed, cropped,
                    // real and raw paths is used; for example when the compressed file is missing
                    // and no crop exists, the real path is tried next. Items with no existing file
                    // stay null in the array.
                    List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
                    Uri[] uris = new Uri[list.size()];
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            LocalMedia localMedia = list.get(i);
                            File file = null;
                            if (localMedia.isCompressed()) {
                                //压缩
                                file = new File(localMedia.getCompressPath());
                            }
                            if (file == null || !file.exists()) {
                                if (localMedia.isCut()) {
                                    //裁切
                                    file = new File(localMedia.getCutPath());
                                }
                            }
                            if (file == null || !file.exists()) {
                                file = new File(localMedia.getRealPath());
                                //原图
                            }
                            if (!file.exists()) {
                                //原图
                                file = new File(localMedia.getPath());
                            }
                            if (file.exists()) {
                                uris[i] = Uri.fromFile(file);
                            }
                        }
                        // Vue pages receive the first image as base64 through androidGetImageData
                        // and the chooser is answered with null; other pages get the URI array in
                        // the chooser callback.
                        if (mUploadFileBean.isVue()) {
                            if (uris[0] != null) {
                                mJsManager.callJS("androidGetImageData",
                                        FileUtils.fileToBase64(new File(uris[0].getPath())));
                            }
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                            }
                            mFilePathCallback = null;
                        } else {
                            mFilePathCallback.onReceiveValue(uris);
                            mFilePathCallback = null;
                        }
                    } else {
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }

                } catch (Exception e) {
                    onError("解析图片出错，如多次出现该情况，请提交意见反馈");
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            } else {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = null;
            }
        } else if (requestCode == 2000) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The result type defaults to 2 when absent; only 1 sends the scanned string
                    // to callbackScan, and any other value reports a parse error to the same
                    // callback.
                    int resultType = data.getIntExtra("result_type", 2);
                    JsResultBean jsResultBean = new JsResultBean<>();
                    if (resultType == 1) {
                        jsResultBean.setD(new ScanResultBean(data.getStringExtra("result_string")));
                        mJsManager.callJS("callbackScan", jsResultBean.toString());
                    } else {
                        mJsManager.callDataError("callbackScan", "无法解析二维码");
                    }
                }
            }
        } else if (requestCode == 10401) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    onError("无法获取到选择的文件，如多次出现该情况，请提交意见反馈");
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                    return;
                }
                try {
                    // The picked paths come from the FilePickerManager singleton and are turned
                    // into file URIs in the same order.
                    List<String> list = FilePickerManager.INSTANCE.obtainData();
                    Uri[] uris = new Uri[list.size()];
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String filePath = list.get(i);
                            uris[i] = Uri.fromFile(new File(filePath));
                        }
                        mFilePathCallback.onReceiveValue(uris);
                        mFilePathCallback = null;
                    } else {
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                } catch (Exception e) {
                    onError("解析文件出错，如多次出现该情况，请提交意见反馈");
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            } else {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = null;
            }
        } else if (requestCode == 1000) {
            // Result 1001 means login succeeded: the new tokens replace those in mHead and the
            // entry URL reloads with them.
            if (resultCode == 1001) {
                mIsLogout=false;
                showComplete();
                String accessToken = mDataManager.getUserInfo().getLoginBean().getAccessToken();
                mHead.put("token", accessToken);
                mHead.put("access_token", accessToken);
                mHead.put("refresh_token",
                        mDataManager.getUserInfo().getLoginBean().getRefreshToken());
                mAgentWeb.getWebCreator().getWebView().loadUrl(mUrl, mHead);
            }
        }
    }

    /**
     * Defaults used by message 45 when no HTTP status was read.
     */
    private int errorCode = -1;
    private String errorMsg = "未知的错误";

    @CheckLogin
    private void showLogin() {
    }

    /**
     * When the page is not a root view the whole title bar is hidden; otherwise the flags toggle
     * the back icon, the close text and the title, and the back text and close icon are left as
     * they are.
     */
    private void setTopView(TopBarBean topBarBean) {
        if (topBarBean.isRootView()) {
            mTitleTB.setVisibility(View.VISIBLE);
            if (topBarBean.isBack()) {
                mBackIV.setVisibility(View.VISIBLE);
            } else {
                mBackIV.setVisibility(View.GONE);
            }
            if (topBarBean.isClose()) {
                mCloseTV.setVisibility(View.VISIBLE);
            } else {
                mCloseTV.setVisibility(View.GONE);
            }
            if (topBarBean.isTitle()) {
                mTitleTV.setVisibility(View.VISIBLE);
            } else {
                mTitleTV.setVisibility(View.GONE);
            }
        } else {
            mTitleTB.setVisibility(View.GONE);
        }
    }

    /**
     * Both bars get the same colour from the four ARGB parts, so an alpha of 0 makes them
     * transparent; the suspension flag hides the bottom bar.
     */
    private void setActionBar(TopActionBarBean actionBarBean) {
        if (actionBarBean.isSetBackgroundColor()) {
            mBottomTB.setBackgroundColor(Color.argb(actionBarBean.getAlpha(), actionBarBean.getRed(), actionBarBean.getGreen(), actionBarBean.getBlue()));
            mTitleTB.setBackgroundColor(Color.argb(actionBarBean.getAlpha(), actionBarBean.getRed(), actionBarBean.getGreen(), actionBarBean.getBlue()));
        }
        if (actionBarBean.isSuspension()) {
            mBottomTB.setVisibility(View.GONE);
        } else {
            mBottomTB.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb consumes the back key while the WebView can go back, so the activity closes
        // only when the history is empty.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops and destroys the location client, then, only when AgentWeb was created, destroys its
     * lifecycle, drops the interface and manager references, and hands the access log with its
     * exit time to the data manager. When initView stopped early no log is stored.
     */
    @Override
    protected void onDestroy() {
        if (null != mAMapLocationClient) {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.stopAssistantLocation();
            mAMapLocationClient.onDestroy();
        }
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
            mBtLeInterface = null;
            mAndroidInterface = null;
            mFCBtLeInterface = null;
            mDeviceInterface = null;
            mJsManager = null;
            mJsBtleManager = null;
            mApplicationLogBean.setExitTime(System.currentTimeMillis());
            mDataManager.setUploadAccessApplicationLog(mApplicationLogBean);
        }

        DownloadImageOrVideoUtil.unRegisterReceiver(this);
        super.onDestroy();
    }

    @Override
    public void onTokenExpired() {
        // Message 7 calls the login presenter's logout on the handler's looper.
        mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(7, null), 0);
    }

    /**
     * 显示错误
     */
    private void showError() {
        // The info for the entry URL supplies two fields joined by a newline; the layout's
        // listener finishes the activity 1.5 seconds after it fires.
        AppContactBean webErrorInfoBean = mSystemContract.getWebErrorInfo(mUrl);
        String errMessage = webErrorInfoBean.getFzr() + "\n" + webErrorInfoBean.getContact();
        showLayout(R.drawable.img_error, errMessage, view -> postDelayed(() -> finish(), 1500));
    }


    /**
     * 打开电话
     *
     * @param url 链接
     */
    private void openCall(String url) {
        // The intent starts from the top activity in the stack manager; a missing handler is
        // reported through onError.
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            topActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            onError("无法打开该应用");
        }
    }

    private void openThirdApp(String url) {
        try {
            // Any exception, including a missing top activity or handler, is reported through
            // onError.
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            topActivity.startActivity(intent);
        } catch (Exception e) {
            onError("无法打开该应用");
        }

    }

    private void openThirdJumpApp(String url) {
        // The whole pseudo URL becomes the redirect of a module with an empty name and is opened
        // through the singleton manager.
        ModuleBean moduleBean=new ModuleBean("",url);
        OpenApplicationManager.getInstance().openApp(moduleBean);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        // The window root shrinks by the keyboard height; for example a 2000 px screen with a 150
        // px title bar gives 1850, and an 800 px keyboard leaves a 1050 px root so the page stays
        // above the keyboard.
        mLayoutParams.height=mRootHeight-keyboardHeight;
        mWindowRootLL.setLayoutParams(mLayoutParams);
        mWindowRootLL.requestLayout();
    }

    @Override
    public void onSoftKeyboardClosed() {
        // -1 is MATCH_PARENT, restoring the full height once the keyboard closes.
        mLayoutParams.height=-1;
        mWindowRootLL.setLayoutParams(mLayoutParams);
        mWindowRootLL.requestLayout();
    }

    /**
     * Exposed so objects holding this activity can post numbered messages onto these handlers.
     */
    public Handler getWebHandler() {
        return mWebHandler;
    }

    public Handler getWebJsHandler() {
        return mJsHandler;
    }

    // 处理网页回调和 JS 接口转到主线程的消息
    private Handler mWebHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case -1:
                    // A null object shows an empty error text.
                    onError(msg.obj == null ? "" : msg.obj.toString());
                    break;
                // Codes 100 and 101 both step back in the history, finishing when there is nothing
                // to go back to.
                case 100:
                case 101:
                    if (mBridgeWebView.canGoBack()) {
                        mBridgeWebView.goBack();
                    } else {
                        finish();
                    }
                    break;
                case 2:
                    mSearchET.setText("");
                    break;
                case 3:
                    setTopView((TopBarBean) msg.obj);
                    break;
                case 4:
                    // Replaces the menu bean used by onClick and updates the menu controls.
                    mWebMenuBean = (WebMenuBean) msg.obj;
                    setMenu(mWebMenuBean);
                    break;
                case 5:
                    setActionBar((TopActionBarBean) msg.obj);
                    break;
                case 6:
                    mJsManager.sendToken(2);
                    break;
                case 7:
                    mLoginContract.logout();
                    break;
                case 8:
                    mJsManager.setScreenBright((ScreenBrightBean) msg.obj);
                    break;
                case 9:
                    mJsManager.openThirdApp((ModuleBean) msg.obj);
                    break;
                case 10:
                    mJsManager.getConnectionInfo();
                    break;
                case 11:
                    mJsManager.getDeviceLevel();
                    break;
                case 12:
                    mJsManager.getBluetoothInfo();
                    break;
                case 13:
                    mJsManager.setShock();
                    break;
                case 14:
                // Both scan codes share openScan, which receives the code so it can tell them
                // apart.
                case 15:
                    mJsManager.openScan(msg.what);
                    break;
                case 16:
                    mJsManager.openUserCode((String) msg.obj);
                    break;
                case 17:
                    mJsManager.openUserCode("payCode");
                    break;
                case 18:
                    mJsManager.getUserIcon();
                    break;
                case 19:
                    mJsManager.closeWeb();
                    break;
                case 20:
                    // Updating mModuleBean's name makes later logs and error reports use this
                    // title.
                    mTitleTV.setText(msg.obj.toString());
                    mModuleBean.setName(msg.obj.toString());
                    break;
                case 22:
                    mJsBtleManager.requestPermission();
                    break;
                case 23:
                    mJsBtleManager.isBtLeOpen();
                    break;
                case 24:
                    mJsBtleManager.openBtLe();
                    break;
                case 25:
                    mJsBtleManager.searchBtLe((SearchBtLeBean) msg.obj);
                    break;
                case 26:
                    mJsBtleManager.connectBtLe((SearchBtLeBean) msg.obj);
                    break;
                case 27:
                    mJsBtleManager.pushBtLeData((PushBtLeDataBean) msg.obj);
                    break;
                case 28:
                    mJsBtleManager.disconnectBtLe((SearchBtLeBean) msg.obj);
                    break;
                case 30:
                    mJsBtleManager.initDevice();
                    break;
                case 31:
                    mJsBtleManager.bindDevice((FCBleBindDeviceV2Bean) msg.obj);
                    break;
                case 32:
                    mJsBtleManager.openLock((FCBleBindDeviceV2Bean) msg.obj);
                    break;
                case 33:
                    mJsBtleManager.configNetwork((FCBleBindDeviceV2Bean) msg.obj);
                    break;
                case 34:
                // Both codes store the upload bean; onShowFileChooser then routes choosers through
                // message 44.
                case 35:
                    mUploadFileBean = (UploadFileBean) msg.obj;
                    break;
                // Posted after each finished page: it stops the refresh spinner, hides loading
                // unless logged out, sends the token, and shows a pending error.
                case 36:
                    mRefreshLayout.finishRefresh();
                    if (!mIsLogout) {
                        showComplete();
                    }
                    mJsManager.sendToken(1);
                    if (mIsNeedShowError) {
                        showError();
                    }
                    break;
                case 37:
                    mJsManager.getAMapLocation();
                    break;
                case 38:
                    mJsManager.openWebImage((String) msg.obj);
                    break;
                case 40:
                    addImageClickListener((WebView) msg.obj);
                    break;
                case 41:
                    // Boolean.parseBoolean gives true only for the text true ignoring case; any
                    // other value, null included, disables refresh.
                    mRefreshLayout.setEnabled(Boolean.parseBoolean((String) msg.obj));
                    break;
                case 42:
                    // When the flag is true the history is cleared first so back cannot return to
                    // the old pages, then the page reloads.
                    if (Boolean.parseBoolean((String) msg.obj)) {
                        //清除历史
                        mAgentWeb.getWebCreator().getWebView().clearHistory();
                    }
                    onRefresh(mRefreshLayout);
                    break;
                case 43:
                    if (!mIsLogout) {
                        showComplete();
                    }
                    // Runs only on the first full load: the finish time is recorded and name and
                    // URL are refreshed from mModuleBean, which may now hold the page title.
                    if (mIsFirstIn) {
                        mIsFirstIn = false;
                        mApplicationLogBean.setFinishTime(System.currentTimeMillis());
                        mApplicationLogBean.setName(mModuleBean.getName());
                        mApplicationLogBean.setUrl(mModuleBean.getRedirect());
                    }
                    if (mIsNeedShowError) {
                        showError();
                    }
                    break;
                case 44:
                    mJsManager.selectImgFile(mUploadFileBean);
                    break;
                case 45:
                    // Uploads the report, then shows the contact info and the code-mapped message,
                    // finishing the activity after 1.5 seconds once the layout's listener fires.
                    mSystemContract.uploadError((UploadErrorBean) msg.obj, false);
                    AppContactBean webErrorInfoBean = mSystemContract.getWebErrorInfo(mUrl);
                    String errMessage = webErrorInfoBean.getFzr() + "\n" + webErrorInfoBean.getContact();
                    String errMsg = ErrorCodeUtil.getErrorMsg(errorCode, errorMsg);
                    showLayout(R.drawable.hint_error_ic, errMessage, errMsg, view -> postDelayed(() -> finish(), 1500));
                    break;
                case 46:
                    mJsManager.saveErrorLog((UploadErrorBean) msg.obj);
                    break;
                case 47:
                    // Defers the error display to the next load-complete message.
                    mIsNeedShowError = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles download requests from the page on the same main looper. The map must carry both url
     * and mediaType; storage and notification permissions must all be granted before the helper
     * downloads.
     */
    private Handler mJsHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case CallJsDownLoadType.TYPE_DOWNLOAD:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    if (map == null) {
                        return;
                    }
                    String url = map.get("url");
                    String mediaType = map.get("mediaType");
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mediaType)) {
                        String[] strings = new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.POST_NOTIFICATIONS"};
                        XXPermissions.with(mWebActivity)
                                .permission(strings)
                                .request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (all) {
                                            try {
                                                DownloadImageOrVideoUtil helper = new DownloadImageOrVideoUtil(
                                                        WebActivity.this);
                                                helper.downloadVideo(url, mediaType, new DownloadImageOrVideoUtil.VideoDownloadListener() {
                                                    @Override
                                                    public void onDownloadCompleted(String path) {
                                                        // Download callbacks may come from another thread,
                                                        // so toasts are posted back with runOnUiThread.
                                                        runOnUiThread(() -> ToastAction.toast("已保存到相册"));
                                                    }

                                                    @Override
                                                    public void onDownloadFailed(String error) {
                                                        runOnUiThread(() -> ToastAction.toast("下载失败"));
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        // A denial also releases any pending file chooser callback
                                        // with null.
                                        if (mFilePathCallback != null) {
                                            mFilePathCallback.onReceiveValue(null);
                                        }
                                        toast("您必须授权才能使用相关功能");
                                    }
                                });

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下载图片并保存到相册
     *
     * @param url 图片地址
     */
    public void loadWithSubmit(String url) {
        // Downloads the image through the service queue; on success it is copied into the DCIM
        // folder under the current millisecond time plus .jpeg, and the media scanner is asked to
        // scan that folder so galleries show it.
        DownLoadImageService downLoadImageService = new DownLoadImageService(url, WebActivity.this, new DownloadCallBack() {
            @Override
            public void onDownloadSuccess(File file) {
                File destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
                // mkdir creates only the last folder level, which is enough because the public
                // storage root already exists.
                if (!destDir.exists()) {
                    destDir.mkdir();
                }
                String fileName = System.currentTimeMillis() + ".jpeg";
                File destFile = new File(destDir, fileName);
                FileUtil.copyFile(file, destFile);
                //下载完成来个吐司吧
                runOnUiThread(() -> ToastAction.toast("已保存到相册"));
                //保存完成后更新media库
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(destFile.getParent()))));
            }

            @Override
            public void onDownloadFailed() {
                //下载失败来个吐司吧
                runOnUiThread(() -> ToastAction.toast("图片保存失败"));
            }
        });

        // The service is queued instead of run inline, so the network work stays off the UI
        // thread.
        DownLoadImageService.runOnQueue(downLoadImageService);
    }

}
