/*
 * Hosts a WebView page under a native title bar and connects it to native features. The page is
 * either a remote http(s) address or a route into the bundled single-page app in the asset folder.
 * onStartInit reads the intent and picks which toolbar widgets show from the route's ending. It
 * then builds the clients, syncs cookies, registers the two JavaScript bridge objects and loads
 * the page with token headers, applying WebSettings last. Native code reaches the page only
 * through callJs, which carries the token after each page finish, search text, scan results and
 * picked-file data. onActivityResult sends a picker result either to the pending file-chooser
 * callback or, when isVue is set, to a page function as Base64.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.DateUtil;
import cn.com.solmerel.bicedu.common.utils.FileUtils;
import cn.com.solmerel.bicedu.common.utils.NetworkUtils;
import cn.com.solmerel.bicedu.common.utils.OpenWebUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.constant.Constant;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowJsAlertWindow;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowJsConfirmWindow;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.UploadFileBean;

import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Fields marked ViewInject are filled from this layout by xUtils view injection, so they can only
 * be used once injection has run.
 */
@ContentView(R.layout.activity_web_webkit)
public class WebkitActivity extends BaseActivity {
    /**
     * Error overlay: showErrorPage makes it visible on load errors, and the back handlers and
     * onStartInit hide it again.
     */
    @ViewInject(R.id.content)
    private LinearLayout errorLL;

    /**
     * Set to this in onStartInit; the handler, the web clients and the pickers read it, so it is
     * null before onStartInit runs.
     */
    private WebkitActivity mActivity;

    @ViewInject(R.id.activity_web_top_root_ll)
    private LinearLayout topRootLL;
    @ViewInject(R.id.activity_web_back_iv)
    private ImageView backIV;
    @ViewInject(R.id.activity_web_finish_iv)
    private ImageView finishIV;
    @ViewInject(R.id.activity_web_back_tv)
    private TextView backTV;
    @ViewInject(R.id.activity_web_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_web_finish_tv)
    private TextView finishTV;
    @ViewInject(R.id.activity_web_search_iv)
    private ImageView searchIV;
    @ViewInject(R.id.activity_web_search_et)
    private EditText searchET;

    @ViewInject(R.id.activity_web_search_root_fl)
    private FrameLayout searchRootFL;
    @ViewInject(R.id.activity_web_search_fl)
    private FrameLayout searchFL;

    @ViewInject(R.id.activity_web_fl)
    private FrameLayout webFL;
    @ViewInject(R.id.web)
    private WebView mWebView;
    @ViewInject(R.id.activity_web_loading_fl)
    private FrameLayout loadingFL;
    @ViewInject(R.id.activity_web_no_network_ll)
    private LinearLayout noNetworkLL;

    @ViewInject(R.id.test_time_sv)
    private ScrollView testTimeSV;
    @ViewInject(R.id.test_time_tv)
    private TextView testTimeTV;
    /**
     * Shown only for the LostClaimed and FleasMarketIndex routes; a tap opens goUrl in a new web
     * page rather than refreshing.
     */
    @ViewInject(R.id.activity_web_add_iv)
    private ImageView refreshIV;
    @ViewInject(R.id.activity_web_subscribe_tv)
    private TextView subscribeTV;

    private View mErrorView;
    /**
     * Latest trimmed search text, kept current by the TextWatcher in initView and sent to the page
     * on the keyboard's search action.
     */
    private String searchStr = "";

    private WebViewClient mWebViewClient;
    private WebkitAndroidInterface mAndroidInterface;
    private WebkitDeviceInfoInterface mDeviceInfoInterface;
    private WebChromeClient mWebChromeClient;

    /**
     * Reused by every callJs call and emptied at its start, which is why callJs is synchronized.
     */
    private StringBuffer jsBuffer;

    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; uploadCallBack or cancelUpload answers it, and it
     * is then set to null so a later result never reaches a stale callback.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Media picked in the last picker session; emptied before each picker opens and replaced by
     * the picker result in onActivityResult.
     */
    private List<LocalMedia> selectList;
    /**
     * Public so other classes can set the mime type, counts and crop flag before picking; created
     * with defaults when null and set back to null after each upload finishes or is cancelled.
     */
    public UploadFileBean uploadFileBean;

    private String url = "";
    private boolean isOpen = true;
    private String userToken = "";
    /**
     * Extra request headers carrying the token twice under two names plus the device type; sent
     * only with the first loadUrl in initWeb.
     */
    private Map<String, String> headers;
    /**
     * Request code for the scan screen; onActivityResult turns its result into a JSON object for
     * the page's showScanResult.
     */
    public final int REQUEST_SCAN_CODE = 200;
    /**
     * Route and title that the add and subscribe buttons open; set only for a few asset routes and
     * otherwise left empty.
     */
    private String goUrl = "";
    private String goTitle = "";
    private String WEB_CACHE_DIR = "";

    /**
     * Time-stamped trace of page events, shown in testTimeTV; created in onStartInit before the
     * first setTest call.
     */
    private StringBuffer testSb;

    /**
     * Lets other classes post to the main-thread handler: what 1 hides the loading overlay and
     * what 2 clears the search box.
     */
    public Handler getHandler() {
        return mHandler;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            switch (msg.what) {
                case 1:
                    mActivity.loadingFL.setVisibility(View.GONE);
                    if (mActivity.loadingFL.getVisibility() != View.GONE) {
                        mActivity.loadingFL.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    searchET.setText("");
                    break;
            }
        }
    };

    /**
     * When true, the next picker result goes to the page as Base64 through androidGetImageData
     * instead of to the file-chooser callback; pushFileData sets it back to false.
     */
    public boolean isVue = false;

    /**
     * Appends one "timestamp -> text" line and redraws the whole log. It is synchronized because
     * web callbacks and setup both write to testSb.
     */
    private synchronized void setTest(String str) {
        testSb.append(DateUtil.dateToStampTest() + " -> " + str + "\n");
        testTimeTV.setText(testSb.toString());
    }

    public LinearLayout getTopRootLL() {
        return topRootLL;
    }

    public ImageView getBackIV() {
        return backIV;
    }

    public TextView getFinishTV() {
        return finishTV;
    }

    public TextView getBackTV() {
        return backTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public EditText getSearchET() {
        return searchET;
    }

    /**
     * Setup order matters: testSb before setTest, and mActivity before any client or picker uses
     * it. initWebClient must build the clients before initWeb registers them, syncCookie runs
     * before the first load, and settings are applied after loadUrl.
     */
    @Override
    public void onStartInit() {
        dismissErrorPage();
        // Turns on hardware acceleration for this window, which the WebView uses for drawing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (testSb == null) {
            testSb = new StringBuffer();
        }
        setTest("初始化Web");
        mActivity = this;
        // Stored login token, or "" when none is saved; it fills the headers and is later sent to
        // the page by sendToken.
        userToken = SPUtils.getUserInfo(this, "token", "").toString();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        isOpen = intent.getBooleanExtra("isOpen", true);
        // A missing or empty extra becomes ""; the next line turns escaped "&amp;" back into "&"
        // so query strings arrive intact.
        url = TextUtils.isEmpty(url) ? "" : url.trim();
        url = url.replace("&amp;", "&");
        // Built once per activity instance, so a later onStartInit keeps the token captured the
        // first time.
        if (headers == null) {
            headers = new HashMap<>(6);
            headers.put("token", userToken);
            headers.put("access_token", userToken);
            headers.put("deviceType", "android");
        }
        if (!(url.startsWith("http"))) {
            if (!(url.startsWith("app"))) {
                url = "file:///android_asset/vue/index.html#/" + url;
                if (url.endsWith("LostClaimed")) {
                    refreshIV.setVisibility(View.VISIBLE);
                    goUrl = "PublishPost";
                    goTitle = "发布失物";
                } else if (url.endsWith("FleasMarketIndex")) {
                    refreshIV.setVisibility(View.VISIBLE);
                    goUrl = "fabu";
                    goTitle = "发布二手物品";
                } else if (url.endsWith("CampusInformationIndex")) {
                    subscribeTV.setVisibility(View.VISIBLE);
                    goUrl = "SubscriptInformation";
                    goTitle = "订阅校园资讯";
                } else if (url.endsWith("test")) {
                    testTimeSV.setVisibility(View.VISIBLE);
                }
                // Chooses the search layout. These three routes show only the search icon, with
                // the box hidden until tapped; LostClaimed and FleasMarketIndex show the box at
                // once; others hide search. Each branch calls initView, so search listeners are
                // attached only for asset routes.
                if (url.endsWith("VoteIndex") || url.endsWith("ScrambleTicketsIndex") || url.endsWith("officephone")) {
                    refreshIV.setVisibility(View.INVISIBLE);
                    searchRootFL.setVisibility(View.VISIBLE);
                    searchFL.setVisibility(View.GONE);
                    searchIV.setVisibility(View.VISIBLE);
                    initView();
                } else if (url.endsWith("LostClaimed") || url.endsWith("FleasMarketIndex")) {
                    refreshIV.setVisibility(View.VISIBLE);
                    searchRootFL.setVisibility(View.VISIBLE);
                    searchFL.setVisibility(View.VISIBLE);
                    searchIV.setVisibility(View.INVISIBLE);
                    initView();
                } else {
                    refreshIV.setVisibility(View.INVISIBLE);
                    searchRootFL.setVisibility(View.GONE);
                    searchFL.setVisibility(View.GONE);
                    searchIV.setVisibility(View.INVISIBLE);
                    initView();
                }
            }
        }
        testTimeSV.setVisibility(View.GONE);
        initWebClient();
        // Cookies are written before initWeb loads the page so the first request already carries
        // them.
        syncCookie(url);
        initWeb();
        initWebSetting();
    }

    /**
     * Turns on JavaScript, DOM storage and the web database, uses cache-control to decide cache
     * use, and fits wide pages to the screen. WEB_CACHE_DIR is only computed here.
     */
    private void initWebSetting() {
        WEB_CACHE_DIR = mActivity.getCacheDir().getAbsolutePath() + "/webCache";
        WebSettings webSettings = mWebView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //根据cache-control决定是否从网络上取数据。

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setAppCacheEnabled(true);

        webSettings.setDisplayZoomControls(false);

        webSettings.setUseWideViewPort(true);//让webview读取网页设置的viewport,pc版网页
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden because
        // setDisplayZoomControls(false) was set above.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

    }


    /**
     * Non-http pages get the stored session value as an "eai-sess" cookie for the stored domain on
     * a fixed portal address. For http(s) pages, the cookies that CookieManager already holds for
     * the page's origin are applied again through WebUtils.
     */
    private void syncCookie(String url) {
        if (!url.startsWith("http")) {
            String targetUrl = "https://m.campus-portal.example/";
            String cookie = "eai-sess=" + SPUtils.getUserInfo(mActivity, "eai-sess", "")
                    + ";domain=" + SPUtils.getUserInfo(mActivity, "cookie-domain", "") + ";path=/;";
            if (!TextUtils.isEmpty(cookie)) {
                WebUtils.syncCookie(mWebView, targetUrl, cookie);
            }
        } else {
            String targetUrl;
            if (url.indexOf("/", 8) == -1) {
                targetUrl = url.substring(0, url.length());
            } else {
                targetUrl = url.substring(0, url.indexOf("/", 8));
            }
            String cookie = CookieManager.getInstance().getCookie(targetUrl);
            if (!TextUtils.isEmpty(cookie)) {
                WebUtils.syncCookie(mWebView, targetUrl, cookie);
            }
        }
    }

    /**
     * The bridges appear to page scripts as window.android and window.DeviceInfo. They are
     * registered before loadUrl because a new interface only becomes visible on the next page
     * load.
     */
    private void initWeb() {
        //jsBridge
        mAndroidInterface = new WebkitAndroidInterface(mWebView, mActivity);
        mDeviceInfoInterface = new WebkitDeviceInfoInterface(mWebView, mActivity);
        mWebView.addJavascriptInterface(mAndroidInterface, "android");
        mWebView.addJavascriptInterface(mDeviceInfoInterface, "DeviceInfo");
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.loadUrl(url, headers);
    }

    private void initView() {
        //去除edit默认获取焦点
        titleTV.requestFocus();

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchStr = s.toString().trim();
            }
        });
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key sends the text as a JSON-quoted literal. For example, typing a"b
                // gives javascript:voteIndexSearch("a\"b"). Returning true consumes the action;
                // other editor actions pass through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    callJs("voteIndexSearch", JSONObject.quote(searchStr));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds both clients once; initWeb attaches them. Their callbacks share the url field and the
     * view fields with the activity.
     */
    private void initWebClient() {
        mWebViewClient = new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                setTest("页面完成 ");
                super.onPageFinished(webView, url);
                sendToken();
                syncCookie(url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                setTest("开始");
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                showErrorPage();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                showErrorPage();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView, s);
            }
        };
        mWebChromeClient = new WebChromeClient() {

            // An empty title or the text "null" becomes "". A title containing "index.html", such
            // as the asset page's own address, is blanked rather than shown.
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTest("获取标题 ");
                title = TextUtils.isEmpty(title) || "null".equals(title) ? "" : title;
                if (title.contains("index.html")) {
                    titleTV.setText("");
                } else {
                    titleTV.setText(title);
                }
            }

            // Overwrites the url field with the page's current address on every progress tick.
            // Offline, the no-network panel shows; online, the loading overlay shows until
            // progress reaches 100, when it is always hidden.
            public void onProgressChanged(WebView view, int newProgress) {
                setTest("进度条 " + newProgress + "%");
                url = view.getUrl();
                if (!NetworkUtils.isConnected(mActivity)) {
                    noNetworkLL.setVisibility(View.VISIBLE);
                } else {
                    noNetworkLL.setVisibility(View.GONE);
                    loadingFL.setVisibility(View.VISIBLE);
                    if (newProgress == 100 && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                        loadingFL.setVisibility(View.GONE);
                    }
                }
                if (newProgress == 100) {
                    loadingFL.setVisibility(View.GONE);
                }
            }

            // Returning true stops WebView from showing its own dialog. The page's alert stays
            // blocked until the popup's click calls result.confirm().
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                ShowJsAlertWindow showJsAlertWindow = new ShowJsAlertWindow(view.getContext(), message);
                showJsAlertWindow.getResult(new ShowJsAlertWindow.OnClickResult() {
                    @Override
                    public void onResult() {
                        result.confirm();
                    }
                });
                //弹窗
                showJsAlertWindow.showPopupWindow();
                return true;
            }

            /**
             * confirm类型js监听事件回调,result为回调对象，需要手动返回结果值
             *
             * @return true 表示ChromeClient接管，false 未定义处理
             */
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Maps the popup's two buttons to confirm or cancel, which the page's confirm()
                // receives as true or false.
                ShowJsConfirmWindow showJsConfirmWindow = new ShowJsConfirmWindow(view.getContext(), message);
                showJsConfirmWindow.getResult(new ShowJsConfirmWindow.OnClickResult() {
                    @Override
                    public void onConfirm() {
                        result.confirm();
                    }

                    @Override
                    public void onCancel() {
                        result.cancel();
                    }
                });
                //弹窗
                showJsConfirmWindow.showPopupWindow();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                selectFile();
                return true;
            }
        };
    }

    /**
     * 显示无网络页面
     * 显示被掐断的页面
     * 显示网页中断的页面
     */
    private void showErrorPage() {
        errorLL.setVisibility(View.VISIBLE);
    }

    private void dismissErrorPage() {
        errorLL.setVisibility(View.GONE);
    }

    /**
     * Warns with a toast when offline but still calls the page. For example, token "abc" gives
     * javascript:getToken("abc","android").
     */
    private void sendToken() {
        if (!NetworkUtils.isConnected(mActivity)) {
            Toast.makeText(mActivity, "当前无网络连接，请检查网络！", Toast.LENGTH_SHORT).show();
        }
        callJs("getToken", JSONObject.quote(userToken), JSONObject.quote("android"));
    }

    /**
     * 调用js方法
     */
    public synchronized void callJs(String jsFunName, String... params) {
        // Each param is inserted as raw script, so callers must pass ready JS literals (quoted
        // strings, JSON). For example, callJs("f", "\"a\"", "1") runs javascript:f("a",1).
        // evaluateJavascript must run on the UI thread, and its result is discarded.
        if (jsBuffer == null) {
            jsBuffer = new StringBuffer();
        } else {
            jsBuffer.delete(0, jsBuffer.length());    //清空buffer
        }
        jsBuffer.append("javascript:");
        jsBuffer.append(jsFunName);
        jsBuffer.append("(");
        if (params != null && params.length > 0) {
            int count = 0;
            for (String str : params) {
                count++;
                jsBuffer.append(str);
                // Comparing the running count with the array length adds commas only between
                // params, never after the last one.
                if (count != params.length) {
                    jsBuffer.append(",");
                }
            }
        }
        jsBuffer.append(")");
        mWebView.evaluateJavascript(jsBuffer.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Creates the bean with defaults if needed, empties the previous selection and makes sure both
     * image folders exist; mkdir creates only the last folder level. The mime type then picks the
     * gallery, and unknown types fall back to all media. Results arrive in onActivityResult under
     * CHOOSE_REQUEST.
     */
    private void selectFile() {
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }
        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }
        File bicImg = new File(Constant.BICEDU_IMG);
        if (!bicImg.exists()) {
            bicImg.mkdir();
        }
        File bicImgCom = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!bicImgCom.exists()) {
            bicImgCom.mkdir();
        }
        switch (uploadFileBean.getMimeType()) {
            case "image":
                selectImage();
                break;
            case "audio":
                selectAudio();
                break;
            case "video":
                selectVideo();
                break;
            case "all":
                selectAll();
                break;
            default:
                selectAll();
                break;
        }
    }

    /**
     * Video-only gallery in four columns with video preview, bounded by the bean's min and max
     * counts.
     */
    private void selectVideo() {
        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                .setMaxSelectNum(uploadFileBean.getMaxSelectNum())
                .setMinSelectNum(uploadFileBean.getMinSelectNum())
                .setImageSpanCount(4)
                .isPreviewVideo(true)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void selectAudio() {
        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofAudio())
                .setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                .setMaxSelectNum(uploadFileBean.getMaxSelectNum())
                .setMinSelectNum(uploadFileBean.getMinSelectNum())
                .setImageSpanCount(4)
                .isPreviewAudio(true)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Gallery over every media type with the bean's counts and none of the preview or camera
     * options the image picker sets.
     */
    private void selectAll() {
        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                .setMaxSelectNum(uploadFileBean.getMaxSelectNum())
                .setMinSelectNum(uploadFileBean.getMinSelectNum())
                .setImageSpanCount(4)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Multi-select image gallery with a camera tile. Photos taken are saved as PNG, and GIFs are
     * hidden.
     */
    private void selectImage() {
        PictureSelector.create(mActivity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                .setMaxSelectNum(uploadFileBean.getMaxSelectNum())
                .setMinSelectNum(uploadFileBean.getMinSelectNum())
                .setImageSpanCount(4)
                // 单选 or 多选
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                // 是否可预览图片 true or false
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isPreviewAudio(true) // 是否可播放音频 true or false
                .isDisplayCamera(true)
                .setCameraImageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .isSelectZoomAnim(true)
                .isGif(false)// 是否显示gif图片 true or false
                .isOpenClickSound(false)// 是否开启点击声音 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    /**
     * Public picker entry using the full image-style options for any mime type. Unlike selectFile,
     * unknown types fall back to images rather than all media. Its result goes through the same
     * CHOOSE_REQUEST handling in onActivityResult.
     */
    public void selectImgFile() {
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }
        int type = SelectMimeType.ofImage();
        switch (uploadFileBean.getMimeType()) {
            case "image":
                type = SelectMimeType.ofImage();
                break;
            case "audio":
                type = SelectMimeType.ofAudio();
                break;
            case "video":
                type = SelectMimeType.ofVideo();
                break;
            case "all":
                type = SelectMimeType.ofAll();
                break;
            default:
                type = SelectMimeType.ofImage();
                break;
        }

        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }
        File bicImg = new File(Constant.BICEDU_IMG);
        if (!bicImg.exists()) {
            bicImg.mkdir();
        }
        File bicImgCom = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!bicImgCom.exists()) {
            bicImgCom.mkdir();
        }
        PictureSelector.create(mActivity).openGallery(type).setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                .setMaxSelectNum(uploadFileBean.getMaxSelectNum())
                .setMinSelectNum(uploadFileBean.getMinSelectNum())
                .setImageSpanCount(4)
                // 单选 or 多选
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                // 是否可预览图片 true or false
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isPreviewAudio(true) // 是否可播放音频 true or false
                .isDisplayCamera(true)
                .setCameraImageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .isSelectZoomAnim(true)
                .isGif(false)// 是否显示gif图片 true or false
                .isOpenClickSound(false)// 是否开启点击声音 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void pushFileData() {
        // Only the first selected file is read and Base64-encoded, then passed as one quoted
        // string. The caller checks that the list is not empty.
        callJs("androidGetImageData", JSONObject.quote(FileUtils.fileToBase64(new File(selectList.get(0).getAvailablePath()))));
        isVue = false;
    }

    /**
     * Builds one file Uri per selected item. For images with crop enabled it uses the available
     * (cropped) path; otherwise it uses the original path. The array goes to the stored callback,
     * which the caller has already checked is not null.
     */
    private void uploadCallBack() {
        Uri[] results = new Uri[selectList.size()];
        String[] img = new String[selectList.size()];
        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                results[i] = Uri.fromFile("image".equals(uploadFileBean.getMimeType()) && uploadFileBean.isEnableCrop() ?
                        new File(selectList.get(i).getAvailablePath()) : new File(selectList.get(i).getPath()));
                img[i] = selectList.get(i).getAvailablePath();
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
    }

    private void cancelUpload() {
        if (mUploadCallbackAboveL != null) {
            // Answering with an empty array closes the pending chooser, which WebView needs before
            // it will open another one. All upload state is then reset.
            mUploadCallbackAboveL.onReceiveValue(new Uri[0]);
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
        mUploadMessage = null;
        uploadFileBean = null;
    }

    /**
     * Detaches the update listener from the DeviceInfo bridge when the base activity tears down.
     */
    @Override
    public void destroy() {
        mDeviceInfoInterface.removeUpdateListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView with the activity so its processing stops in the background; onResume
        // restarts it.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the result is checked. Code 100 retries location and the
        // camera code opens the scanner; a denial shows a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 100:
                    mDeviceInfoInterface.getLocation(null);
                    break;
                case WebkitAndroidInterface.REQUEST_CAMERA_PERMISSION:
                    mAndroidInterface.openScan();
                    break;
            }
        } else {
            ToastUtils.showToast("您必须打开相关权限才能使用该功能！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1315:
                    mDeviceInfoInterface.getLocation(null);
                    break;
                case REQUEST_SCAN_CODE:
                    int type;
                    String resultString;
                    if (data != null) {
                        // result_type defaults to 2. Type 2 becomes -1, type 1 becomes 0, and
                        // others stay as they are; with no data, e is 2 and the message is a fixed
                        // error text.
                        type = data.getIntExtra("result_type", 2);
                        resultString = data.getStringExtra("result_string");
                        if (type == 2) {
                            type = -1;
                        } else if (type == 1) {
                            type = 0;
                        }
                    } else {
                        type = 2;
                        resultString = "无法解析二维码！";
                    }
                    if (resultString != null) {
                        // 转义扫码内容，防止其破坏拼接的js语句
                        resultString = resultString.replace("\\", "\\\\").replace("\"", "\\\"")
                                .replace("\n", "\\n").replace("\r", "\\r");
                    }
                    // For result_type 1 and text A"B, the escaping above gives A\"B. The object
                    // becomes {"e":0,"d":{"result":"A\"B"}}, passed unquoted so the page receives
                    // an object literal.
                    StringBuilder sb = new StringBuilder();
                    sb.append("{");
                    sb.append("\"").append("e").append("\"").append(":").append(type).append(",");
                    sb.append("\"").append("d").append("\"").append(":{");
                    sb.append("\"").append("result").append("\"").append(":").append("\"").append(resultString).append("\"")
                            .append("}}");
                    callJs("showScanResult", sb.toString());
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainSelectorList(data);
                    if (isVue) {
                        if (selectList != null && selectList.size() > 0) {
                            pushFileData();
                        }
                    } else {
                        // With no pending callback there is nothing to answer, so the result is
                        // dropped.
                        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                            return;
                        }
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        // The array callback from onShowFileChooser takes priority. The single-Uri
                        // callback gets a content Uri for the first file.
                        if (mUploadCallbackAboveL != null) {
                            uploadCallBack();
                        } else if (mUploadMessage != null) {
                            selectList = PictureSelector.obtainSelectorList(data);
                            if (selectList != null && selectList.size() > 0) {
                                result = FileUtils.getImageContentUri(mActivity, new File(selectList.get(0).getAvailablePath()));
                            }
                            mUploadMessage.onReceiveValue(result);
                        }
                        // All state is cleared after answering so the next chooser starts fresh.
                        mUploadCallbackAboveL = null;
                        mUploadMessage = null;
                        uploadFileBean = null;
                        selectList = null;
                    }
                    break;
            }
        } else if (requestCode == 400) {
            mWebView.reload();
            cancelUpload();
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 1315:
                    mDeviceInfoInterface.getLocation(null);
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    cancelUpload();
                    break;
            }
        } else {
            cancelUpload();
        }
    }

    /**
     * The search icon makes the box focusable, focuses it and forces the keyboard open, then swaps
     * the icon for the box. It is used by routes whose box starts hidden.
     */
    @Event(value = R.id.activity_web_search_iv)
    private void onSearchClick(View view) {
        switch (view.getId()) {
            case R.id.activity_web_search_iv:
                searchET.setFocusable(true);
                searchET.setFocusableInTouchMode(true);
                searchET.requestFocus();
                searchET.findFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchET, InputMethodManager.SHOW_FORCED);
                searchFL.setVisibility(View.VISIBLE);
                searchIV.setVisibility(View.GONE);
                break;
        }
    }

    @Event(value = {R.id.activity_web_back_iv, R.id.activity_web_finish_iv,R.id.activity_web_no_network_ll,R.id.activity_web_back_tv, R.id.activity_web_finish_tv,
            R.id.activity_web_add_iv, R.id.activity_web_subscribe_tv})
    private void onWebClick(View view) {
        switch (view.getId()) {
            case R.id.activity_web_subscribe_tv:
                OpenWebUtil.getInstance(mActivity).openWebView(goUrl, goTitle, true, false, null);
                break;
            case R.id.activity_web_add_iv:
                OpenWebUtil.getInstance(mActivity).openWebView(goUrl, goTitle, true, false, null);
                break;
            case R.id.activity_web_no_network_ll:
                mWebView.reload();
                break;
            case R.id.activity_web_back_iv:
                if (mWebView.canGoBack()) {
                    dismissErrorPage();
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.activity_web_back_tv:
                if (mWebView.canGoBack()) {
                    dismissErrorPage();
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.activity_web_finish_iv:
                finish();
                break;
            case R.id.activity_web_finish_tv:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            dismissErrorPage();
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
