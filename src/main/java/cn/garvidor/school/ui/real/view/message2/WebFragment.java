/*
 * Hosts one web page inside HomeActivity, with a native title bar, pull-to-refresh, an
 * AgentWeb-wrapped WebView and two JS bridge objects named "android" and "DeviceInfo". initView
 * reads the title and URL, builds the token headers and sets per-page extras, then initWeb creates
 * the WebView and both clients before initAgentWeb loads the URL and registers the bridges.
 * WebView callbacks and bridge objects post numbered messages to mWebHandler, which does the view
 * and JsManager work on the main thread. Results from login, scanning and file or image picking
 * come back through onActivityResult and are passed on to the page, and onDestroy hands the usage
 * log to DataManager.
 */
package cn.garvidor.school.ui.real.view.message2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.aop.CheckLogin;
import cn.garvidor.school.base.BaseDialog;
import cn.garvidor.school.base.BaseFragment;
import cn.garvidor.school.base.action.AnimAction;
import cn.garvidor.school.common.AbsFragment;
import cn.garvidor.school.dialog.HintDialog;
import cn.garvidor.school.dialog.InputDialog;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.http.glide.GlideApp;
import cn.garvidor.school.other.AppConfig;
import cn.garvidor.school.other.KeyboardWatcher;
import cn.garvidor.school.ui.demo.activity.CameraActivity;
import cn.garvidor.school.ui.real.bean.AppContactBean;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UploadAccessApplicationLogBean;
import cn.garvidor.school.ui.real.bean.UploadErrorBean;
import cn.garvidor.school.ui.real.bean.WebMenuBean;
import cn.garvidor.school.ui.real.controller.ILoginContract;
import cn.garvidor.school.ui.real.controller.ISystemContract;
import cn.garvidor.school.ui.real.controller.impl.LoginContractImpl;
import cn.garvidor.school.ui.real.controller.impl.SystemContractImpl;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.ui.real.view.web.CustomWebSettings;
import cn.garvidor.school.ui.real.view.web.MenuListPopup;
import cn.garvidor.school.ui.real.view.web.MyWebView;
import cn.garvidor.school.ui.real.view.web.baen.JsResultBean;
import cn.garvidor.school.ui.real.view.web.baen.ScanResultBean;
import cn.garvidor.school.ui.real.view.web.baen.ScreenBrightBean;
import cn.garvidor.school.ui.real.view.web.baen.TopActionBarBean;
import cn.garvidor.school.ui.real.view.web.baen.TopBarBean;
import cn.garvidor.school.ui.real.view.web.baen.UploadFileBean;
import cn.garvidor.school.ui.real.view.web.fragment.AndroidInterface;
import cn.garvidor.school.ui.real.view.web.fragment.DeviceInterface;
import cn.garvidor.school.ui.real.view.web.fragment.JsManager;
import cn.garvidor.school.util.ErrorCodeUtil;
import cn.garvidor.school.utils.FileUtils;
import cn.garvidor.school.utils.L;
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
import com.hjq.permissions.Permission;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.rosuh.filepicker.config.FilePickerManager;

/**
 * Fragment for one web page session. initView fills most fields below, and mWebHandler messages,
 * the WebView clients and onActivityResult change them later. All of these run on the main thread
 * except shouldInterceptRequest, which WebView calls on a background thread.
 */
@SuppressLint("NonConstantResourceId")
public final class WebFragment extends AbsFragment<HomeActivity> implements StatusAction, OnRefreshListener, ILoginContract.IView, ISystemContract.IView, KeyboardWatcher.SoftKeyboardStateListener {

    // 空布局
    private HintLayout mHintLayout;
    /**
     * Holds this same fragment typed as BaseFragment, so the file chooser inside the chrome client
     * can call its startActivityForResult overload that takes a result lambda.
     */
    private BaseFragment mBaseFragment;
    /**
     * The attached activity, cached in initView. It is the context for permission requests,
     * dialogs, the camera screen and the location client.
     */
    private HomeActivity mHomeActivity;
    // 刷新布局
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Set by message 47 after a main-document HTTP error and cleared at every onPageStarted.
     * Messages 36 and 43 read it and show the error layout in place of the finished page.
     */
    private boolean mIsNeedShowError = false;
    // 标记是否首次加载完成
    private boolean mIsFirstIn = true;
    // 是否为登出阶段
    private boolean mIsLogout = false;
    // 菜单列表
    private WebMenuBean mWebMenuBean = new WebMenuBean();
    // 应用使用记录
    private UploadAccessApplicationLogBean mApplicationLogBean;
    // 上面 -- 标题栏
    private TitleBar mTitleTB;
    // 底下 -- 标题栏
    private TitleBar mBottomTB;
    // WebViewClient
    private WebViewClient mBridgeWebViewClient;
    /**
     * Built in initWebChromeClient and handed to AgentWeb in initAgentWeb, so initWeb must run
     * first or a null client would be passed.
     */
    private WebChromeClient mWebChromeClient;
    /**
     * Title and URL come from the two-argument constructor or, after the system recreates the
     * fragment, from the arguments bundle read in initView.
     */
    private String mTitle;
    /**
     * mUrl is the first page loaded and the base host for isAppHost. The login result reloads it,
     * and it is also the key for the error contact lookup.
     */
    private String mUrl;
    // 本地的Web应用
    private ModuleBean mModuleBean;
    // agent web
    private AgentWeb mAgentWeb;
    /**
     * Created in initBridgeWebView and handed to AgentWeb through setWebView. Scrolling to the top
     * from the title click acts on this instance.
     */
    private MyWebView mBridgeWebView;
    // 文件
    private UploadFileBean mUploadFileBean;
    // 返回
    private AppCompatImageView mBackIV;
    /**
     * The back text and back icon share one click case. The icon's visibility follows canGoBack
     * after each page finish.
     */
    private AppCompatTextView mBackTV;
    // 关闭
    private AppCompatImageView mCloseIV;
    /**
     * The close icon and close text both finish the screen unless HomeActivity is on top of the
     * activity stack. setTopView toggles only the text view.
     */
    private AppCompatTextView mCloseTV;
    // 标题
    private AppCompatTextView mTitleTV;
    // 搜索框
    private LinearLayout mSearchRootLL;
    /**
     * The search icon is visible only on the vote, ticket and phone pages, chosen by URL suffix in
     * onPageStarted. Clicking it opens the mGoUrl module, just like the add button.
     */
    private AppCompatImageView mSearchIV;
    /**
     * Message 2 empties this search field.
     */
    private ClearEditText mSearchET;
    // 菜单
    private AppCompatImageView mMenuIV;
    /**
     * Text fallback for the menu, used when the main menu entry has a name but no icon.
     */
    private AppCompatTextView mMenuTV;
    /**
     * Rebuilt on every menu click whose menu list is non-empty.
     */
    private MenuListPopup.Builder mMenuListPopup;
    // 加号
    private AppCompatImageView mAddIV;
    // 订阅
    private AppCompatTextView mSubscribeTV;
    // web根布局
    private LinearLayout webRootLL;
    private LinearLayout mNormalRootLL;
    /**
     * Relative route opened by the add, subscribe and search buttons. initView sets it only when
     * mUrl ends with LostClaimed or FleasMarketIndex; otherwise it stays null.
     */
    private String mGoUrl;
    /**
     * Title paired with mGoUrl when that module is opened.
     */
    private String mGoTitle;
    // 接口管理
    private JsManager mJsManager;
    /**
     * Bridge object exposed to page scripts as "DeviceInfo". It shares mJsManager with the
     * "android" bridge and is dropped in onDestroy.
     */
    private DeviceInterface mDeviceInterface;
    /**
     * Bridge object exposed as "android". The scripts injected in addImageClickListener and
     * onPageFinished call its methods.
     */
    private AndroidInterface mAndroidInterface;
    /**
     * Holds the access and refresh tokens plus the device type. The map is sent only to URLs whose
     * host matches mUrl's, and its token entries are refreshed after a successful re-login.
     */
    private Map<String, String> mHead;
    // file选择
    private ValueCallback<Uri[]> mFilePathCallback;
    // 定位
    private AMapLocationClient mAMapLocationClient;
    /**
     * Options for the location client, built in initBridgeWebView. It stays null when the client
     * could not be created.
     */
    public AMapLocationClientOption mLocationOption = null;
    // 登录控制中心
    private ILoginContract.Presenter mLoginContract;
    // 系统控制中心
    private ISystemContract.Presenter mSystemContract;
    // 用户信息
    private DataManager mDataManager;
    // 账号
    private String mAccount;
    // token
    private String mToken;

    /**
     * Height given to the window root while the keyboard is open: screen height minus the top bar
     * height, measured in findView. It stays -1 until then.
     */
    private int mRootHeight = -1;
    /**
     * Window root resized by the keyboard callbacks. The same params object is edited and applied
     * again each time.
     */
    private LinearLayout mWindowRootLL;
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Last HTTP reason phrase and status code recorded by onReceivedHttpError. Message 45 turns
     * them into text through ErrorCodeUtil; until an HTTP error arrives on API 23 or higher they
     * keep these defaults.
     */
    private String errorMsg = "未知的错误";
    private int errorCode = -1;

    /**
     * No-argument constructor used when the system recreates the fragment. Title and URL then come
     * back from the arguments bundle in initView.
     */
    public WebFragment() {}

    /**
     * Sets the fields directly, so on first creation initView uses them without reading the
     * bundle.
     */
    public WebFragment(String title, String url) {
        mTitle = title;
        mUrl = url;
        // Kept as arguments too, for the copy that the system makes again with the no-arg constructor
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        setArguments(bundle);
    }

    /**
     * Factory that wraps the two-argument constructor, so the arguments bundle is always set.
     */
    public static WebFragment newInstance(String title, String url) {
        return new WebFragment(title, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nuaa_web;
    }

    /**
     * Registers the login and system presenters with the base class so their lifecycles follow the
     * fragment. The fields keep direct references for logout and error reporting.
     */
    @Override
    protected void addPresenters() {
        super.addPresenters();
        mLoginContract = new LoginContractImpl();
        addToPresenters(mLoginContract);
        mSystemContract = new SystemContractImpl();
        addToPresenters(mSystemContract);
    }

    /**
     * Order matters: views are looked up before anything touches them, headers are built before
     * initAgentWeb uses them, and mModuleBean exists before the clients read its name.
     */
    @Override
    protected void initView() {
        mBaseFragment = this;
        mHomeActivity = getAttachActivity();
        mDataManager = DataManager.getInstance();
        // A null mUrl means the no-argument constructor was used, so both values are read back
        // from the arguments.
        if (mUrl == null) {
            mTitle = getBundle().getString("title");
            mUrl = getBundle().getString("url");
        }
        // 查找id
        findView();
        // The loading state stays until message 36 or 43 calls showComplete.
        showLoading();
        // Hidden at first because a freshly loaded page has no history. Message 36 shows it once
        // canGoBack is true.
        mBackIV.setVisibility(View.INVISIBLE);
        // Token and account are read once here. Only mHead is refreshed after re-login, so the
        // token kept in this field stays the original one.
        mToken = mDataManager.getUserInfo().getLoginBean().getAccessToken();
        mAccount = mDataManager.getUserInfo().getLoginBean().getAccount();
        mApplicationLogBean = new UploadAccessApplicationLogBean();
        mApplicationLogBean.setAccount(mAccount);
        // 添加请求头
        mHead = new HashMap<>(4);
        // The same token value goes under both token header names, next to the refresh token and a
        // fixed device type.
        mHead.put("token", mToken);
        mHead.put("access_token", mToken);
        mHead.put("refresh_token", mDataManager.getUserInfo().getLoginBean().getRefreshToken());
        mHead.put("deviceType", "android");

        // 添加特殊需求
        if (mUrl.endsWith("LostClaimed")) {
            // Only these two page endings get the add button and a target route. For example, a
            // URL ending in FleasMarketIndex sets mGoUrl to "fabu".
            mAddIV.setVisibility(View.VISIBLE);
            mGoUrl = "PublishPost";
            mGoTitle = getString(R.string.common_publish_lost);
        } else if (mUrl.endsWith("FleasMarketIndex")) {
            mAddIV.setVisibility(View.VISIBLE);
            mGoUrl = "fabu";
            mGoTitle = getString(R.string.common_publish_second_hand_item);
        }
        // 添加标题
        mTitleTV.setText(mTitle);
        // 这个处方法必须要放在initWeb()之前
        mModuleBean = new ModuleBean(mTitle, mUrl);
        // The log name falls back to the redirect when the module name is empty; for example, an
        // empty title logs the redirect as the name.
        mApplicationLogBean.setName(TextUtils.isEmpty(mModuleBean.getName()) ? mModuleBean.getRedirect() : mModuleBean.getName());
        mApplicationLogBean.setUrl(mModuleBean.getRedirect());
        // initWeb builds the WebView and both clients, which initAgentWeb needs, so these two
        // calls cannot be swapped.
        initWeb();
        initAgentWeb();
        // At this point the menu is the initial WebMenuBean, so a menu appears only if its default
        // main entry has a name or icon. Message 4 later supplies the page's own menu.
        setMenu(mWebMenuBean);
    }

    /**
     * Shows the icon when the main entry has one, otherwise the name as text. With neither,
     * nothing changes, and views shown by an earlier call stay visible.
     */
    private void setMenu(WebMenuBean webMenuBean) {
        if (!TextUtils.isEmpty(webMenuBean.getMain().getName()) || webMenuBean.getMain().getIcon() != null) {
            if (webMenuBean.getMain().getIcon() != null) {
                mMenuIV.setVisibility(View.VISIBLE);
                GlideApp.with(this).load(webMenuBean.getMain().getIcon()).into(mMenuIV);
            } else if (!TextUtils.isEmpty(webMenuBean.getMain().getName())) {
                mMenuTV.setVisibility(View.VISIBLE);
                mMenuTV.setText(webMenuBean.getMain().getName());
            }
        }
    }

    /**
     * Exposes the handler so other objects can post the numbered messages handled below, and so
     * get their work run on the main thread.
     */
    public Handler getWebHandler() {
        return mWebHandler;
    }

    /**
     * Main-thread dispatcher keyed on msg.what. WebView callbacks and the JS bridges post here
     * because each case touches views or JsManager.
     */
    @SuppressLint("HandlerLeak")
    private Handler mWebHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            // 处理 JS 接口与 Web 回调发来的消息
            switch (msg.what) {
                // Passes the text of obj to onError, or an empty string when obj is null.
                case -1:
                    WebFragment.this.onError(msg.obj != null ? msg.obj.toString() : "");
                    break;
                // Both scan codes reach openScan, which receives the code itself so it can tell
                // them apart.
                case 14:
                case 15:
                    mJsManager.openScan(msg.what);
                    break;
                // Steps back in page history, or closes the screen when there is no history left.
                case 100:
                case 101:
                    if (mBridgeWebView.canGoBack()) {
                        mBridgeWebView.goBack();
                    } else {
                        finish();
                    }
                    break;
                // New page title: it is shown in the bar and stored as the module name, which
                // later feeds the usage log and error reports.
                case 20:
                    mTitleTV.setText(msg.obj.toString());
                    mModuleBean.setName(msg.obj.toString());
                    break;
                // obj is expected to be the string "true" or "false"; any other text parses to
                // false and disables refreshing.
                case 41:
                    mRefreshLayout.setEnabled(Boolean.parseBoolean((String) msg.obj));
                    break;
                // Asks JsManager to close the page.
                case 19:
                    // 关闭页面
                    mJsManager.closeWeb();
                    break;
                case 7:
                    // 退出登录
                    mLoginContract.logout();
                    break;
                // Calls sendToken with argument 2 here, while case 36 uses 1 after every page
                // finish.
                case 6:
                    mJsManager.sendToken(2);
                    break;
                // obj is the WebView posted from shouldInterceptRequest, so the script injection
                // happens here on the main thread.
                case 40:
                    WebView webView = (WebView) msg.obj;
                    addImageClickListener(webView);
                    break;
                case 38:
                    mJsManager.openWebImage((String) msg.obj);
                    break;
                case 37:
                    mJsManager.getAMapLocation();
                    break;
                // Posted from onPageFinished. It updates the back icon from history, ends any
                // pull-to-refresh, hides the loading state unless a logout is in progress, sends
                // the token to the page, and shows the error layout if this page was flagged.
                case 36:
                    if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                        mBackIV.setVisibility(View.VISIBLE);
                    } else {
                        mBackIV.setVisibility(View.INVISIBLE);
                    }
                    mRefreshLayout.finishRefresh();
                    if (!mIsLogout) {
                        showComplete();
                    }
                    mJsManager.sendToken(1);
                    if (mIsNeedShowError) {
                        showError();
                    }
                    break;
                // Posted when progress reaches 100. Only the first time, it stamps the finish time
                // and the current name and redirect into the usage log.
                case 43:
                    if (!mIsLogout) {
                        showComplete();
                    }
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
                case 8:
                    mJsManager.setScreenBright((ScreenBrightBean) msg.obj);
                    break;
                case 13:
                    mJsManager.setShock();
                    break;
                case 10:
                    mJsManager.getConnectionInfo();
                    break;
                case 12:
                    mJsManager.getBluetoothInfo();
                    break;
                case 11:
                    mJsManager.getDeviceLevel();
                    break;
                case 17:
                    mJsManager.openUserCode("payCode");
                    break;
                case 16:
                    mJsManager.openUserCode((String) msg.obj);
                    break;
                case 18:
                    mJsManager.getUserIcon();
                    break;
                case 9:
                    mJsManager.openThirdApp((ModuleBean) msg.obj);
                    break;
                // Codes 34 and 35 store the same upload description. Once stored,
                // onShowFileChooser routes to selectImgFile instead of the system chooser.
                case 34:
                    mUploadFileBean = (UploadFileBean) msg.obj;
                    break;
                case 35:
                    mUploadFileBean = (UploadFileBean) msg.obj;
                    break;
                // Posted by onShowFileChooser while mUploadFileBean is set. The picked images come
                // back in onActivityResult case 188.
                case 44:
                    // 上传图片
                    mJsManager.selectImgFile(mUploadFileBean);
                    break;
                case 3:
                    setTopView((TopBarBean) msg.obj);
                    break;
                // Uploads the error report, then shows the error layout with the contact person
                // and contact text from getWebErrorInfo and a message built from errorCode and
                // errorMsg. Tapping it closes the screen after 1500 ms.
                case 45:
                    mSystemContract.uploadError((UploadErrorBean) msg.obj, false);
                    AppContactBean appContactBean = mSystemContract.getWebErrorInfo(mUrl);
                    showLayout(R.drawable.hint_error_ic, appContactBean.getFzr() + "\n" + appContactBean.getContact(), ErrorCodeUtil.getErrorMsg(errorCode, errorMsg), v -> postDelayed(() -> finish(), 1500));
                    break;
                case 46:
                    mJsManager.saveErrorLog((UploadErrorBean) msg.obj);
                    break;
                // obj "true" also clears history before the reload, so back can no longer return
                // to older pages.
                case 42:
                    if (Boolean.parseBoolean((String) msg.obj)) {
                        mAgentWeb.getWebCreator().getWebView().clearHistory();
                    }
                    onRefresh(mRefreshLayout);
                    break;
                // Posted right after 45 with zero delay on the same handler, so 45 runs first.
                // This flag then makes the next 36 or 43 show the error layout as well.
                case 47:
                    mIsNeedShowError = true;
                    break;
                case 5:
                    setActionBar((TopActionBarBean) msg.obj);
                    break;
                // Replaces the whole menu. onClick reads mWebMenuBean, so the new entries take
                // effect at the next click.
                case 4:
                    mWebMenuBean = (WebMenuBean) msg.obj;
                    setMenu(mWebMenuBean);
                    break;
                case 2:
                    mSearchET.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When isRootView is true, shows the top bar and switches the back icon, close text and title
     * on or off one by one; otherwise it hides the whole top bar, children included.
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
     * Applies one ARGB colour to both bars; for example, alpha 128 with red 255, green 0 and blue
     * 0 gives half-transparent red. A suspended action bar hides the bottom bar, and any other
     * value shows it.
     */
    private void setActionBar(TopActionBarBean actionBar) {
        if (actionBar.isSetBackgroundColor()) {
            mBottomTB.setBackgroundColor(Color.argb(actionBar.getAlpha(), actionBar.getRed(), actionBar.getGreen(), actionBar.getBlue()));
            mTitleTB.setBackgroundColor(Color.argb(actionBar.getAlpha(), actionBar.getRed(), actionBar.getGreen(), actionBar.getBlue()));
        }
        if (actionBar.isSuspension()) {
            mBottomTB.setVisibility(View.GONE);
        } else {
            mBottomTB.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Injects a script that sets an onclick on every img element present at that moment, calling
     * the "android" bridge's openWebImage with the image source. Images added to the page
     * afterwards get no handler from this call.
     */
    private void addImageClickListener(WebView webView) {
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.android.openWebImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    // 未登录时由 CheckLogin 切面跳转到登录页
    @CheckLogin
    private void showLogin() {
    }

    /**
     * Registers the keyboard watcher 500 ms after data init, with the attached activity cast to
     * the listener type as the listener rather than this fragment.
     */
    @Override
    protected void initData() {
        postDelayed(() -> KeyboardWatcher.with(getAttachActivity()).setListener((KeyboardWatcher.SoftKeyboardStateListener) getAttachActivity()),
                500);
    }

    /**
     * Runs after initBridgeWebView has created mBridgeWebView, since the cookie and settings calls
     * below act on that instance.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWeb() {
        initBridgeWebView();
        // 设置cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are enabled per WebView, so this call needs the instance. The other
        // two cookie calls apply to CookieManager as a whole.
        cookieManager.setAcceptThirdPartyCookies(mBridgeWebView, true);
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        WebSettings webSettings = mBridgeWebView.getSettings();
        webSettings.setSavePassword(false);
        if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith("file://")) {
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Default user agent plus an app marker carrying the version name and a fixed app tag, and
        // a developer tag in debug builds, so pages can detect the app from the string.
        String backupUa = webSettings.getUserAgentString() + " SchoolEai/" + AppConfig.getVersionName() + " SchoolApp" + (AppConfig.isDebug() ? " SchoolAppDeveloper" : "");
        webSettings.setUserAgentString(backupUa);
        Log.e("AgentString", webSettings.getUserAgentString());

        // The clients are created last; initAgentWeb then passes them to AgentWeb.
        initBridgeWebViewClient();
        initWebChromeClient();
    }

    private void initAgentWeb() {
        // Starts the usage-log timing. Message 43 later records the finish time and onDestroy the
        // exit time.
        mApplicationLogBean.setStartTimeTemp(System.currentTimeMillis());

        // Builds AgentWeb around the prepared WebView and clients. additionalHttpHeader ties mHead
        // to mUrl for the first load, the error view replaces main-frame failures, and go(mUrl)
        // starts loading.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webRootLL, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(ResourcesUtil.getColor(R.color.colorPrimary))
                .setAgentWebWebSettings(new CustomWebSettings())//自定义 WebSettings
                .setWebView(mBridgeWebView)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mBridgeWebViewClient)
                .additionalHttpHeader(mUrl, mHead)
                .setMainFrameErrorView(R.layout.view_web_error_page, R.id.view_web_error_root_ll)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .isInterceptUnkownUrl(false)// 不拦截未知的url
                .createAgentWeb()
                .ready()
                .go(mUrl);
        // JsManager is shared by both bridges and by the handler. It needs mAgentWeb, so it is
        // created after the build.
        mJsManager = new JsManager(this, mAgentWeb);
        mAndroidInterface = new AndroidInterface(this, mAgentWeb, mJsManager);
        mDeviceInterface = new DeviceInterface(this, mAgentWeb, mJsManager);
        // "android" is the name that the injected scripts call: openWebImage, jsHistoryBack and
        // jsHistoryGo.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", mAndroidInterface);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("DeviceInfo", mDeviceInterface);
    }

    private void initWebChromeClient() {
        mWebChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                L.e("onProgressChanged -- >>  " + newProgress);
                // Only full progress posts 43; intermediate values are just logged.
                if (newProgress == 100) {
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(43, null), 0);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Placeholder titles are blanked so the bar keeps its current text. For example, a
                // title starting with "http" or "Loading" is dropped, while any other non-empty
                // title goes out as message 20.
                if (TextUtils.isEmpty(title) || "null".equals(title) || "网页无法打开".equals(title) || title.startsWith("加载中") || title.startsWith("Loading") || title.startsWith("loading") || title.startsWith("about:blank") || title.startsWith("index.html") || title.startsWith("http")) {
                    title = "";
                }
                if (!TextUtils.isEmpty(title)) {
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(20, title), 0);
                }
            }

            // Shows a native dialog and confirms the JS result when it is dismissed. Returning
            // true tells WebView the alert is handled here.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new HintDialog.Builder(view.getContext())
                        .setIcon(R.drawable.warning_ic)
                        .setMessage(message)
                        .addOnDismissListener(dialog -> result.confirm())
                        .show();
                return true;
            }

            // The dialog is not cancelable, so the script only resumes when confirm or cancel is
            // pressed.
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

            // Shows an input dialog pre-filled with defaultValue and the prompt message as its
            // hint. The typed content goes back to the script; cancel returns no value.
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

            // Returning true means this code owns filePathCallback and must call onReceiveValue
            // once. The callback is kept in mFilePathCallback so onActivityResult can answer it
            // later.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                // When the page announced an upload through message 34 or 35, the request goes to
                // JsManager's image picker instead of the system chooser.
                if (mUploadFileBean != null) {
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(44, ""), 0);
                    return true;
                }
                // A capture request adds the camera permission; the storage permission is asked
                // for in both cases.
                final boolean isUseCamera = fileChooserParams.isCaptureEnabled();
                String[] permissions;
                if (isUseCamera) {
                    permissions = new String[]{Permission.CAMERA, Permission.MANAGE_EXTERNAL_STORAGE};
                } else {
                    permissions = new String[]{Permission.MANAGE_EXTERNAL_STORAGE};
                }
                // The camera or chooser starts only when all requested permissions were granted. A
                // denial returns null to the page, so its file input is reset.
                XXPermissions.with(mHomeActivity)
                        .permission(permissions)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    if (isUseCamera) {
                                        openCamera(mBaseFragment, mFilePathCallback, fileChooserParams);
                                    } else {
                                        openSystemFileChooser(mBaseFragment, mFilePathCallback, fileChooserParams);
                                    }
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                mFilePathCallback.onReceiveValue(null);
                                toast("您必须授权才能使用相关功能");
                            }
                        });
                return true;
            }

            private void openCamera(BaseFragment fragment, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String[] t = fileChooserParams.getAcceptTypes();
                boolean isVideo = t != null && t.length > 0 && t[0] != null && t[0].toLowerCase().equals("video/*");
                CameraActivity.start(mHomeActivity, isVideo, new CameraActivity.OnCameraListener() {
                    @Override
                    public void onSelected(File file) {
                        // A null file from the camera screen delivers null; otherwise the page
                        // gets a single content URI.
                        Uri[] uris = null;
                        if (file != null) {
                            uris = new Uri[1];
                            uris[0] = getImageContentUri(mHomeActivity, isVideo, file);
                        }
                        filePathCallback.onReceiveValue(uris);
                    }

                    @Override
                    public void onCancel() {
                        filePathCallback.onReceiveValue(null);
                    }
                });
            }

            // Looks up the file in MediaStore by its DATA path. A hit becomes a documents-provider
            // URI built from the row id, for example id 42 gives one ending in image%3A42. A miss
            // inserts the file into MediaStore if it still exists and returns null if it does not.
            private Uri getImageContentUri(Context context, boolean isVideo, File imageFile) {
                String filePath = imageFile.getAbsolutePath();
                Cursor cursor;
                if (isVideo) {
                    cursor = context.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                } else {
                    cursor = context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri;
                    if (isVideo) {
                        baseUri = Uri.parse("content://com.android.providers.media.documents/document/video%3A" + id);
                    } else {
                        baseUri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id);
                    }
                    return baseUri;
                } else {
                    if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        if (isVideo) {
                            values.put(MediaStore.Video.Media.DATA, filePath);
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

            // Uses WebView's own chooser intent, adds the MIME list when the first accepted type
            // is non-empty, and allows multiple selection only in MODE_OPEN_MULTIPLE.
            private void openSystemFileChooser(BaseFragment webFragment, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Intent intent = fileChooserParams.createIntent();
                String[] t = fileChooserParams.getAcceptTypes();
                if (t != null && t.length > 0 && t[0] != null && !"".equals(t[0])) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, t);
                }
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
                // A single data URI takes priority; otherwise every ClipData item URI is returned.
                // A cancelled result or missing data gives null.
                webFragment.startActivityForResult(Intent.createChooser(intent, fileChooserParams.getTitle()), (resultCode, data) -> {
                    Uri[] uris = null;
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            uris = new Uri[]{uri};
                        } else {
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                uris = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    uris[i] = item.getUri();
                                }
                            }
                        }
                    }
                    filePathCallback.onReceiveValue(uris);
                });
            }

            // At the first camera or microphone resource, maps every capture resource in the
            // request to its runtime permission and grants exactly those resources once all are
            // granted. For example, [video, audio] asks for CAMERA and RECORD_AUDIO and grants
            // both.
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                String[] resources = request.getResources();
                for (String str : resources) {
                    if (str.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE) || str.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        List<String> permissionList = new ArrayList<>();
                        List<String> grantList = new ArrayList<>();
                        for (String r : resources) {
                            if (r.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                                permissionList.add("android.permission.CAMERA");
                                grantList.add(r);
                            } else if (r.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                                permissionList.add("android.permission.RECORD_AUDIO");
                                grantList.add(r);
                            }
                        }
                        XXPermissions.with(mHomeActivity)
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
                        // The break stops the outer loop, so a request that lists both capture
                        // kinds asks for permissions only once.
                        break;
                    }
                }
            }

            // Asks the user before asking the system. The final true argument keeps the decision
            // for this origin, so a refusal through cancel is remembered too.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                new MessageDialog.Builder(mHomeActivity)
                        .setMessage("当前网站需要获取您的地理位置")
                        .setConfirm("授予")
                        .setCancel("拒绝")
                        .setCancelable(false)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                XXPermissions.with(mHomeActivity)
                                        .permission(Permission.ACCESS_FINE_LOCATION)
                                        .permission(Permission.ACCESS_COARSE_LOCATION)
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
        };
    }

    /**
     * Creates the location client and then the WebView. A failing client constructor is only
     * logged, which leaves location off while the WebView is still built.
     */
    private void initBridgeWebView() {
        try {
            mAMapLocationClient = new AMapLocationClient(mHomeActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBridgeWebView = new MyWebView(mHomeActivity);
        // MyWebView's refresh-state callback switches pull-to-refresh on or off.
        mBridgeWebView.setRefreshStateListener(isEnable -> mRefreshLayout.setEnableRefresh(isEnable));
        // Without a client, all location setup below is skipped and mLocationOption stays null.
        if (mAMapLocationClient == null) {
            return;
        }
        // 支持辅助功能定位
        mAMapLocationClient.startAssistantLocation(mBridgeWebView);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位的时间间隔（接口需要的毫秒ms）
        mLocationOption.setInterval(1000);
        // 关闭缓存机制，高精度定位会产生缓存。
        mLocationOption.setLocationCacheEnable(false);

        // 设置签到模式。
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

        // 先停止，再启动
        if (mAMapLocationClient != null) {
            // Applies the sign-in purpose and restarts location so the purpose takes effect, with
            // a 1000 ms interval and caching off.
            mAMapLocationClient.setLocationOption(mLocationOption);
            // 设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.startLocation();
        }
        // 高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息；
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // The mode is set after the first start, so the option is applied again and location is
        // started a second time.
        mAMapLocationClient.setLocationOption(mLocationOption);
        mAMapLocationClient.startLocation();
    }

    /**
     * Every callback here reads mUrl and mModuleBean, so it relies on initView having set both
     * before initWeb.
     */
    private void initBridgeWebViewClient() {
        mBridgeWebViewClient = new WebViewClient() {

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The status code and reason are read only on API 23 and higher; below that,
                // errorCode and errorMsg keep their previous values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    errorCode = errorResponse.getStatusCode();
                    if (errorResponse.getReasonPhrase() == null) {
                        errorMsg = "未知错误";
                    } else {
                        errorMsg = errorResponse.getReasonPhrase();
                    }
                }
                // Only main-document requests, whose Accept header starts with text/html, are
                // reported. Failing images, scripts or API calls return here after the code has
                // been recorded.
                if (request.getRequestHeaders() == null || request.getRequestHeaders().get("Accept") == null || !request.getRequestHeaders().get("Accept").startsWith("text/html")) {
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("原始url：").append(mUrl).append("应用名称：").append(mModuleBean.getName()).append("加载url：").append(request.getUrl()).append("加载方法：").append(request.getMethod()).append("请求头参数：").append(request.getRequestHeaders().toString()).append("错误码：").append(errorResponse.getStatusCode());
                L.e("http错误-- onReceivedHttpError>> \n" + stringBuilder.toString());
                // Posts the report and then the flag; messages 45 and 47 handle them in that
                // order.
                mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(45, new UploadErrorBean(stringBuilder.toString(), "uploading", mModuleBean.getName(), mUrl, System.currentTimeMillis())), 0);
                mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(47, null), 0);
            }

            // The certificate is read before super runs. The error is logged with both URLs and
            // the certificate text, and the load is cancelled.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                String originalUrl = mUrl;
                String name = mModuleBean.getName();
                String url = view.getUrl();
                SslCertificate sslCertificate = error.getCertificate();
                String sslMsg = sslCertificate.toString();
                super.onReceivedSslError(view, handler, error);
                Log.e("onReceivedSslError", "原始url：" + originalUrl + "\n" + "应用名称：" + name + "\n" + "加载url：" + url + "\n" + "Ssl错误" + sslMsg + "\n");
                handler.cancel();
            }

            // Network-level errors are only logged here; no error layout or report follows from
            // them.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("原始url：").append(mUrl).append("应用名称：").append(mModuleBean.getName()).append("加载url：").append(request.getUrl()).append("加载方法：").append(request.getMethod()).append("请求头参数：").append(request.getRequestHeaders().toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    stringBuilder.append("错误原因：").append(error.getDescription());
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    stringBuilder.append("错误码：").append(error.getErrorCode());
                }
                L.e("http错误-- onReceivedError>> \n" + stringBuilder.toString());
            }

            // The checks run in order: payment gateway pages go to AgentWeb's default handling,
            // then mail, map and phone schemes, then wallet schemes, then the in-app jump address,
            // then same-host links. Anything left falls to the default.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                L.e("shouldOverrideUrlLoading -->>  \n " + request.getUrl());
                String url = request.getUrl().toString();
                // 支付宝
                if (url.contains("https://openapi.alipay.com/gateway.do?") || url.contains("https://mclient.alipay.com/cashier/mobilepay.htm?")) {
                    // 进入支付宝
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // 微信
                if (url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?") || url.contains("weixin://wap/pay?")) {
                    // The second payment gateway's pages and its pay scheme also go to the default
                    // handling.
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // These schemes open an outside app through openCall and are never loaded in the
                // page.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    openCall(url);
                    return true;
                }
                if (url.startsWith("wallet:") || url.startsWith("tsmclient:") || url.startsWith("vivowallet:")) {
                    openThirdApp(url);
                    return true;
                }
                if (url.startsWith("http://thirdappjump?")) {
                    openThirdJumpApp(url);
                    return true;
                }
                // Same-host links are loaded again with mHead, and returning true stops WebView
                // from also loading them without the headers.
                if (isAppHost(url)) {
                    view.loadUrl(url, mHead);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Runs off the main thread, so UI work such as the image script is posted to
            // mWebHandler instead of being done here.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                L.e("shouldInterceptRequest -- > \n" + request.getUrl());
                if (isAppHost(String.valueOf(request.getUrl()))) {
                    request.getRequestHeaders().putAll(mHead);
                }
                // 校园信息页面添加图片点击
                if (mUrl.contains("CampusInformationIndex")) {
                    // For campus-information pages, every intercepted request posts message 40, so
                    // images are bound again as resources arrive.
                    mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(40, view), 0);
                }

                // A request to the sign-on login page is treated as an expired session and passed
                // to the bridge's tokenExpired.
                if (request.getUrl().toString().startsWith("https://m.school.example/uc/wap/login")) {
                    mAndroidInterface.tokenExpired();
                }

                // 解决vue内部跳转中的cookie问题
                String siteCookies = AgentWebConfig.getCookiesByUrl(".school.example");
                // Applies only to the bundled Vue page when the site cookies lack the
                // SameSite=None; Secure attributes. Each eai-sess entry of the request's cookie is
                // then synced again with them; for example, "a=1; eai-sess=x" syncs "
                // eai-sess=x;SameSite=None; Secure".
                if (mUrl.startsWith("file:///android_asset/vue/index.html#/") && (siteCookies == null || !siteCookies.contains(";SameSite=None; Secure"))) {
                    String cookie = AgentWebConfig.getCookiesByUrl(String.valueOf(request.getUrl()));
                    if (!TextUtils.isEmpty(cookie)) {
                        String[] cookieInfos = cookie.split(";");
                        if (cookieInfos.length > 0) {
                            for (String info : cookieInfos) {
                                if (info.trim().startsWith("eai-sess=")) {
                                    AgentWebConfig.syncCookie(String.valueOf(request.getUrl()), info + ";SameSite=None; Secure");
                                }
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            // Clears the error flag for the new page, then sets the add and search controls by URL
            // suffix before AgentWeb's own handling runs.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                mIsNeedShowError = false;
                L.e("onPageStarted -- \n" + url);
                // 搜索框相关
                if (url.endsWith("VoteIndex") || url.endsWith("ScrambleTicketsIndex") || url.endsWith("officephone")) {
                    mAddIV.setVisibility(View.INVISIBLE);
                    mSearchRootLL.setVisibility(View.INVISIBLE);
                    mSearchIV.setVisibility(View.VISIBLE);
                } else if (url.endsWith("LostClaimed") || url.endsWith("FleasMarketIndex")) {
                    mAddIV.setVisibility(View.VISIBLE);
                    mSearchRootLL.setVisibility(View.VISIBLE);
                    mSearchIV.setVisibility(View.INVISIBLE);
                } else {
                    mAddIV.setVisibility(View.INVISIBLE);
                    mSearchRootLL.setVisibility(View.GONE);
                    mSearchIV.setVisibility(View.INVISIBLE);
                }
                super.onPageStarted(view, url, bitmap);
                // 支付接口拦截
                if (url.startsWith("http://card.school.example/netele/fwzx/")
                        || "https://card.school.example/netele/fwzx/payElec".equals(url)
                        || "https://card.school.example/netele/fwzx/payNet".equals(url)
                        || "https://card.school.example/netele/fwzx/payfor".equals(url)) {
                    // A card-payment page opened without any of appId, sno, nonceStr or timestamp
                    // is reopened as a new module through XinCodeUtils.getAllUrl, and this screen
                    // closes. A URL carrying any one of them loads normally.
                    if (!url.contains("appId=") && !url.contains("sno=") && !url.contains("nonceStr=") && !url.contains("timestamp=")) {
                        openApp(new ModuleBean("缴费", XinCodeUtils.getAllUrl(url), false));
                        finish();
                    }
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Wraps history.back and history.go so a call with -1 goes to the "android"
                // bridge; any other argument uses the original function.
                view.loadUrl("javascript:(function(){var originalBack = window.history.back;window.history.back = function(index){if(index==-1){window.android.jsHistoryBack();}else{originalBack.apply(window.history, arguments);}}})()");
                view.loadUrl("javascript:(function(){var originalGo = window.history.go;window.history.go = function(index){if(index==-1){window.android.jsHistoryGo();}else{originalGo.apply(window.history, arguments);}}})()");
                super.onPageFinished(view, url);
                // Message 36 finishes the page-finished UI updates on the main thread.
                mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(36, ""), 0);
            }
        };
    }

    @Override
    public HintLayout getHintLayout() {
        return mHintLayout;
    }

    /**
     * Looks up all views, sends clicks to onClick and refresh to onRefresh, applies immersive
     * padding to both bars, and records the base values used by the keyboard callbacks.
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
        mBackIV.setColorFilter(ResourcesUtil.getColor(R.color.white));
        mCloseIV.setColorFilter(ResourcesUtil.getColor(R.color.white));
        mSearchIV.setColorFilter(ResourcesUtil.getColor(R.color.white));
        setOnClickListener(mBackIV, mBackTV, mCloseTV, mCloseIV, mTitleTV, mMenuIV, mAddIV, mMenuTV, mSubscribeTV, mSearchIV);

        mLayoutParams = mWindowRootLL.getLayoutParams();
        // Uses the top bar's height as it is at this moment.
        mRootHeight = ScreenUtil.getScreenHeightPx(getContext()) - mTitleTB.getHeight();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads the current page. The refresh spinner stops when message 36 arrives after
        // onPageFinished.
        mAgentWeb.getWebCreator().getWebView().reload();
    }

    /**
     * Back steps through page history only when there is some. The close, menu, add and title
     * clicks are handled in the cases below.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_web_back_iv:
            case R.id.activity_web_back_tv:
                if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    mAgentWeb.back();
                }
                break;
            case R.id.activity_web_close_iv:
            case R.id.activity_web_close_tv:
                // Finishes only when HomeActivity is not the top activity.
                if (!(ActivityStackManager.getInstance().getTopActivity() instanceof HomeActivity)) {
                    finish();
                }
                break;
            case R.id.activity_web_menus_iv:
            case R.id.activity_web_menus_tv:
                // With menu entries, a drop-down popup lists them; otherwise the main menu URL is
                // loaded directly. headersFor sends the tokens only when the URL's host matches
                // mUrl's.
                if (mWebMenuBean.getMenusList().size() > 0) {
                    mMenuListPopup = (MenuListPopup.Builder) new MenuListPopup.Builder(getContext()).setBackgroundDimAmount(0.3f);
                    mMenuListPopup.setDataList(mWebMenuBean.getMenusList())
                            .setListener((popupWindow, position) -> {
                                showComplete();
                                String menuUrl = ((WebMenuBean) mWebMenuBean.getMenusList().get(position)).getUrl();
                                mAgentWeb.getWebCreator().getWebView().loadUrl(menuUrl, headersFor(menuUrl));
                            })
                            .showAsDropDown(view);
                } else {
                    showComplete();
                    mAgentWeb.getWebCreator().getWebView().loadUrl(mWebMenuBean.getUrl(), headersFor(mWebMenuBean.getUrl()));
                }
                break;
            // All three open the module that initView set up from mGoTitle and mGoUrl.
            case R.id.activity_web_add_iv:
            case R.id.activity_web_subscribe_tv:
            case R.id.activity_web_search_iv:
                openApp(new ModuleBean(mGoTitle, mGoUrl));
                break;
            case R.id.activity_web_title_tv:
                // Tapping the title scrolls the page back to the top.
                mBridgeWebView.scrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * mIsLogout stops messages 36 and 43 from hiding this hint. The hint's action opens
     * LoginActivity with request code 1000, whose result is handled in onActivityResult.
     */
    @Override
    public void logoutSuccess() {
        mIsLogout = true;
        showLayout(R.drawable.hint_error_ic, R.string.token_expired, v -> {
            startActivityForResult(new Intent(mHomeActivity, LoginActivity.class), 1000);
            mHomeActivity.overridePendingTransition(R.anim.bottom_in_window, R.anim.anim_activity_none);
        });
        // Clears history, stops loading and shows a blank page, then restores the original title.
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        webView.clearHistory();
        webView.stopLoading();
        webView.loadUrl("about:blank");
        mTitleTV.setText(mTitle);
        // The CheckLogin aspect on showLogin decides whether to go to the login screen.
        showLogin();
    }

    /**
     * Each upload branch answers mFilePathCallback once and then clears it, so the next chooser
     * call starts fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                // Result 1001 from the login screen ends logout mode, refreshes the token headers
                // from DataManager and reloads mUrl with them.
                if (resultCode == 1001) {
                    mIsLogout = false;
                    showComplete();
                    String token = mDataManager.getUserInfo().getLoginBean().getAccessToken();
                    mHead.put("token", token);
                    mHead.put("access_token", token);
                    mHead.put("refresh_token", mDataManager.getUserInfo().getLoginBean().getRefreshToken());
                    mAgentWeb.getWebCreator().getWebView().loadUrl(mUrl, mHead);
                }
                break;
            case 2000:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // 获取 Intent 返回的数据
                    int resultInfo = data.getIntExtra("result_type", 2);
                    JsResultBean jsResultBean = new JsResultBean<>();
                    // result_type defaults to 2, so a missing extra reports failure; only 1 sends
                    // the scanned text to callbackScan.
                    if (resultInfo == 1) {
                        jsResultBean.setD(new ScanResultBean(data.getStringExtra("result_string")));
                        mJsManager.callJS("callbackScan", jsResultBean.toString());
                    } else {
                        mJsManager.callDataError("callbackScan", "无法解析二维码");
                    }
                }
                break;
            case 10401:
                // 文件选择回调
                if (resultCode == -1) {
                    // resultCode -1 is Activity.RESULT_OK; any other code returns null to the
                    // page.
                    if (data == null) {
                        onError("无法获取到选择的文件，如多次出现该情况，请提交意见反馈");
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                        return;
                    }
                    try {
                        // The selected paths are read from FilePickerManager rather than from the
                        // intent. An empty list answers null.
                        List<String> newListData = FilePickerManager.INSTANCE.obtainData();
                        Uri[] uris = new Uri[newListData.size()];
                        if (newListData.size() > 0) {
                            for (int i = 0; i < newListData.size(); i++) {
                                uris[i] = Uri.fromFile(new File(newListData.get(i)));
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
                break;
            case 188:
                // 图片选择回调
                if (resultCode == -1) {
                    // Image picker results arrive here after selectImgFile; resultCode -1 is
                    // Activity.RESULT_OK.
                    if (data == null) {
                        onError("无法获取到选择的图片，如多次出现该情况，请提交意见反馈");
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                        return;
                    }
                    try {
                        List<LocalMedia> newListData = PictureSelector.obtainSelectorList(data);
                        Uri[] uris = new Uri[newListData.size()];
                        if (newListData.size() > 0) {
                            for (int i = 0; i < newListData.size(); i++) {
                                LocalMedia localMedia = newListData.get(i);
                                File file = null;
                                // Tries the compressed file, then the cropped one, then the real
                                // path, then the original path. For example, a compressed file
                                // that no longer exists falls through to the cropped one, and a
                                // slot stays null when none of them exists.
                                if (localMedia.isCompressed()) {
                                    // 优先使用压缩图片
                                    file = new File(localMedia.getCompressPath());
                                }
                                if ((file == null || !file.exists()) && localMedia.isCut()) {
                                    file = new File(localMedia.getCutPath());
                                }
                                if (file == null || !file.exists()) {
                                    file = new File(localMedia.getRealPath());
                                }
                                if (!file.exists()) {
                                    file = new File(localMedia.getPath());
                                }
                                if (file.exists()) {
                                    uris[i] = Uri.fromFile(file);
                                }
                            }
                            // For Vue pages, the first image goes to the page as Base64 through
                            // androidGetImageData, and the WebView callback gets null instead of
                            // the URIs.
                            if (mUploadFileBean.isVue()) {
                                if (uris[0] != null) {
                                    mJsManager.callJS("androidGetImageData", FileUtils.fileToBase64(new File(uris[0].getPath())));
                                }
                                if (mFilePathCallback != null) {
                                    mFilePathCallback.onReceiveValue(null);
                                }
                                mFilePathCallback = null;
                                return;
                            }
                            mFilePathCallback.onReceiveValue(uris);
                            mFilePathCallback = null;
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
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb handles keys first; for example, back steps back in page history. Only keys it
        // does not consume reach the base class.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops location before the WebView's lifecycle is destroyed, then stamps the exit time and
     * hands the usage log to DataManager. super runs last, after these fields have been used.
     */
    @Override
    public void onDestroy() {
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.stopAssistantLocation();
            mAMapLocationClient.onDestroy();
        }
        if (mAgentWeb != null && mAgentWeb.getWebLifeCycle() != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        mAndroidInterface = null;
        mDeviceInterface = null;
        mJsManager = null;

        if (mApplicationLogBean != null) {
            mApplicationLogBean.setExitTime(System.currentTimeMillis());
        }
        if (mDataManager != null) {
            mDataManager.setUploadAccessApplicationLog(mApplicationLogBean);
        }
        super.onDestroy();
    }

    /**
     * Posts message 7 so logout runs on the main thread through the login presenter.
     */
    @Override
    public void onTokenExpired() {
        mWebHandler.sendMessageDelayed(mWebHandler.obtainMessage(7, null), 0);
    }

    /**
     * Unlike message 45, uses a different image and no error-code message. Tapping it closes the
     * screen after 1500 ms.
     */
    private void showError() {
        AppContactBean appContactBean = mSystemContract.getWebErrorInfo(mUrl);
        showLayout(R.drawable.img_error, appContactBean.getFzr() + "\n" + appContactBean.getContact(), v -> postDelayed(() -> finish(), 1500));
    }

    public void openApp(ModuleBean moduleBean) {
        mOpenApplicationManager.openApp(moduleBean);
    }

    /**
     * Opens tel:, mailto: or geo: addresses with ACTION_VIEW from the top activity. When no app
     * handles the intent, onError shows a message instead.
     */
    private void openCall(String url) {
        Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
        try {
            topActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            onError("无法打开该应用");
        }
    }

    // 打开类似钱包的第三方应用
    private void openThirdApp(String url) {
        // Wallet schemes open the same way, but any exception here leads to the error message, not
        // only a missing handler.
        try {
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            topActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            onError("无法打开该应用");
        }
    }

    /**
     * Passes the whole jump address to OpenApplicationManager as a module with an empty name.
     */
    private void openThirdJumpApp(String url) {
        OpenApplicationManager.getInstance().openApp(new ModuleBean("", url));
    }

    /**
     * True when url and mUrl have the same host ignoring case, or when neither has a host; empty
     * input on either side gives false.
     */
    private boolean isAppHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        String baseHost = Uri.parse(mUrl).getHost();
        String targetHost = Uri.parse(url).getHost();
        return baseHost == null ? targetHost == null : baseHost.equalsIgnoreCase(targetHost);
    }

    /**
     * Hosts other than mUrl's get an empty map, so the token headers stay with the app's own host.
     */
    private Map<String, String> headersFor(String url) {
        return isAppHost(url) ? mHead : new HashMap<>();
    }

    /**
     * For example, with mRootHeight 1900 and a 700 px keyboard, the window root is set to 1200 px.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        mLayoutParams.height = mRootHeight - keyboardHeight;
        mWindowRootLL.setLayoutParams(mLayoutParams);
        mWindowRootLL.requestLayout();
    }

    /**
     * Returns the window root to MATCH_PARENT and lays it out again.
     */
    @Override
    public void onSoftKeyboardClosed() {
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindowRootLL.setLayoutParams(mLayoutParams);
        mWindowRootLL.requestLayout();
    }

}
