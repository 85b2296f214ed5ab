/*
 * Shows a pay code or an identity code: the code page loads in an AgentWeb that wraps a
 * BridgeWebView inside webContentFL, while native tabs above it switch highlighting. initView
 * registers a login observer, raises brightness and secures the window. initData then resolves the
 * code type, styles the tabs through loadView, and starts the web page in showCode. loadView opens
 * a loading dialog, and onPageFinished closes it. Login changes that arrive while the activity is
 * not resumed are stored in two flags and replayed in onResume. onDestroy tears down the web view
 * and unregisters the observer.
 */
package cn.garvidor.school.ui.real.view.pay;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garvidor.school.R;
import cn.garvidor.school.action.StatusAction;
import cn.garvidor.school.common.AbsActivity;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.manager.login.LoginStateChangeObserver;
import cn.garvidor.school.ui.real.manager.login.LoginStateManager;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.utils.ResourcesUtil;
import cn.garvidor.school.widget.HintLayout;
import cn.garvidor.school.widget.layout.RatioFrameLayout;
import cn.garvidor.school.xinzhongxin.code.XinCodeUtils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

/**
 * @description 刷卡码
 */
public final class PayCodeActivity extends AbsActivity implements StatusAction , LoginStateChangeObserver {
    /**
     * Created only in showCode and used unchecked in onDestroy, so onDestroy depends on initData
     * having reached showCode.
     */
    private AgentWeb mAgentWeb;

    //支付区域相关
    private AppCompatImageView payIV;
    private AppCompatTextView payTV;

    //身份区域相关
    private AppCompatImageView userIV;
    private AppCompatTextView userTV;

    //支付中心相关
    private AppCompatImageView payCenterIV;
    private AppCompatTextView payCenterTV;

    //二维码相关
    private AppCompatImageView typeIV;
    private AppCompatTextView typeTV;
    private RatioFrameLayout webContentFL;

    private BridgeWebView mBridgeWebView;
    private WebChromeClient mWebChromeClient;
    private WebViewClient mWebViewClient;
    private HintLayout mHint;
    /** 二维码界面选择标志 */
    private String type ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_code;
    }

    @Override
    protected void initView() {
        // Registered here and removed in onDestroy, so updateLoginStateChangeStatus can be called
        // at any point between the two.
        LoginStateManager.getInstance().addLoginStateChangeObserver(this, this);
        // The window is set to maximum brightness (1F) and marked FLAG_SECURE, which blocks
        // screenshots and screen recording of this window; both apply only while this window is
        // shown.
        final Window window = getWindow();
        //获取当前窗口的属性
        final WindowManager.LayoutParams attributes = window.getAttributes();
        //将屏幕亮度设为最亮
        attributes.screenBrightness = 1F;
        getWindow().setAttributes(attributes);
        //禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        payIV = findViewById(R.id.activity_code_pay_iv);
        userIV = findViewById(R.id.activity_code_user_iv);
        payCenterIV = findViewById(R.id.activity_code_user_pay_center_iv);
        typeIV = findViewById(R.id.activity_code_type_iv);
        payTV = findViewById(R.id.activity_code_pay_tv);
        userTV = findViewById(R.id.activity_code_user_tv);
        payCenterTV = findViewById(R.id.activity_code_user_pay_center_tv);
        typeTV = findViewById(R.id.activity_code_type_tv);
        webContentFL = findViewById(R.id.activity_code_content_show);
        mHint = findViewById(R.id.activity_code_hint);
        // Only the three tab containers are routed to onClick; the code image itself has no click
        // handling.
        setOnClickListener(R.id.activity_code_pay_ll,
                R.id.activity_code_user_ll,
                R.id.activity_code_user_pay_center_ll);
    }

    @Override
    protected void initData() {
        // A bundle extra takes precedence even when it has no CODE_TYPE. For example, with a
        // bundle lacking CODE_TYPE and a URI of ?CODE_TYPE=CODE_TYPE_VALUE_USER, the URI is never
        // read, type stays null, and the default pay code is used.
        Bundle extras = getIntent().getBundleExtra("ACTIVITY_BUNDLE_KEY");
        Uri data = getIntent().getData();

        if (extras != null) {
            type = extras.getString("CODE_TYPE");
        } else if (data != null && !TextUtils.isEmpty(data.getQueryParameter("CODE_TYPE"))) {
            type = data.getQueryParameter("CODE_TYPE");
        }

        // TextUtils.isEmpty covers both null and "", so loadView always receives a non-null type.
        if (TextUtils.isEmpty(type)){//默认选中刷卡码
            type = "CODE_TYPE_VALUE_PAY";
        }
        // loadView runs before showCode, so mBridgeWebView is still null and no reload happens
        // here. The loading dialog it opens is closed by onPageFinished of the first page load.
        loadView(this.type);
        showCode();
    }

    /**
     * 显示二维码
     */
    private void showCode() {
        final String payForCodeUrl = XinCodeUtils.getAllUrl("https://card.campus.example/netele/fwzx/payfor");
        // These three must run before the builder below, which passes mBridgeWebView,
        // mWebChromeClient and mWebViewClient; if any ran later, the builder would receive null.
        initBridgeWebView();
        initWebViewClient();
        initWebChromeClient();

        // The fully transparent indicator colour hides AgentWeb's progress bar, so the dialog from
        // loadView is the only loading cue.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContentFL, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                //传入AgentWeb的父控件
                .useDefaultIndicator(Color.argb(0, 0, 0, 0))
                .setWebView(mBridgeWebView)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page,-1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .go(payForCodeUrl);
    }

    /**
     * 加载对应二维码类型
     * @param type 表示哪种二维码支付/校内用户
     */
    private void loadView(String type) {
        // Each tab switch opens the dialog and relies on the reload it triggers to reach
        // onPageFinished and close it again.
        showDialog(true);
        // type is never null here: initData defaults it, and every other caller passes a string
        // literal.
        switch (type) {
            case "CODE_TYPE_VALUE_PAY":
                setTitle(R.string.common_pay);
                typeTV.setText(R.string.code_pay_for_business);
                payIV.setColorFilter(ResourcesUtil.getColor(R.color.white));
                payTV.setTextColor(ResourcesUtil.getColor(R.color.white));
                userIV.setColorFilter(ResourcesUtil.getColor(R.color.scan_flashlight_s));
                userTV.setTextColor(ResourcesUtil.getColor(R.color.scan_flashlight_s));
                typeIV.setImageResource(R.drawable.ic_code_pay);
                if (mBridgeWebView != null) {
                    mBridgeWebView.reload();
                }
                break;
            case "CODE_TYPE_VALUE_USER":
                setTitle(R.string.common_identity);
                typeTV.setText(R.string.common_identity);
                payIV.setColorFilter(ResourcesUtil.getColor(R.color.scan_flashlight_s));
                payTV.setTextColor(ResourcesUtil.getColor(R.color.scan_flashlight_s));
                userIV.setColorFilter(ResourcesUtil.getColor(R.color.white));
                userTV.setTextColor(ResourcesUtil.getColor(R.color.white));
                typeIV.setImageResource(R.drawable.ic_code_user);
                if (mBridgeWebView != null) {
                    mBridgeWebView.reload();
                }
                break;
            default:
                // An unrecognised type, such as CODE_TYPE=OTHER from a URI, shows an error hint
                // whose click closes the activity, and returns before the shared styling below.
                showLayout(R.drawable.hint_error_ic, R.string.web_can_not_open_app, v -> finish());
                return;
        }
        // Shared by both code tabs: the pay-center tab is always dimmed and the code icon is
        // tinted with the primary colour.
        payCenterIV.setColorFilter(ResourcesUtil.getColor(R.color.scan_flashlight_s));
        payCenterTV.setTextColor(ResourcesUtil.getColor(R.color.scan_flashlight_s));
        typeIV.setColorFilter(ResourcesUtil.getColor(R.color.colorPrimary));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_code_pay_ll:
                loadView("CODE_TYPE_VALUE_PAY");
                break;
            case R.id.activity_code_user_ll:
                loadView("CODE_TYPE_VALUE_USER");
                break;
            case R.id.activity_code_user_pay_center_ll:
                // The pay-center tab does not change the shown code; it hands a module with this
                // title and address to mOpenApplicationManager.
                ModuleBean moduleBean = new ModuleBean(ResourcesUtil.getString(R.string.code_pay_for_center),
                        "https://m.campus.example/site/applicationSquare/index?sid=2",false);

                mOpenApplicationManager.openApp(moduleBean);
                break;
            default:

                break;
        }
    }

    private void initWebViewClient() {
        mWebViewClient = new WebViewClient(){
            //2、页面加载完成
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Closes the dialog opened by loadView, both on the first load and after each
                // reload.
                hideDialog();
            }
        };
    }

    private void initBridgeWebView() {
        mBridgeWebView = new BridgeWebView(this);
    }
    private void initWebChromeClient(){
        mWebChromeClient = new WebChromeClient(){
            //1、进度显示
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is only logged, because the visible indicator was made transparent in
                // showCode.
                L.e("initWebChromeClient" + newProgress);
            }
        };
    }

    @Override
    public HintLayout getHintLayout() {
        return mHint;
    }

    /**
     * Set by updateLoginStateChangeStatus when a login change arrives while the activity is not
     * resumed, and read in onResume.
     */
    boolean isHasNewData = false;
    boolean isTokenExpired = false;
    @Override
    public void onResume() {
        super.onResume();
        if (isHasNewData){
            // isTokenExpired records whether the deferred change was a logout; otherwise the
            // replay reloads the pay code.
            if (isTokenExpired){
                showTokenExpired();
            }else {
                loadView("CODE_TYPE_VALUE_PAY");
            }
            // Cleared after the replay so that each deferred change is acted on once.
            isHasNewData = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the AgentWeb web view lifecycle before the observer is removed and the base
        // class is torn down.
        mAgentWeb.getWebLifeCycle().onDestroy();
        LoginStateManager.getInstance().removeLoginStateChangeObserver(this);
        super.onDestroy();
    }

    
    @Override
    public void updateLoginStateChangeStatus(Object observer, LoginSuccessBean data) {
        // A null data means the login ended and shows the token-expired state; otherwise the pay
        // code is reloaded. While not resumed, each call overwrites the flags, so only the last
        // change is replayed. For example, a logout followed by a login leaves isTokenExpired
        // false, and onResume reloads the pay code.
        if (isResume()){
            if (data == null){
                showTokenExpired();
            }else {
                loadView("CODE_TYPE_VALUE_PAY");
            }
        }else {
            isHasNewData = true;
            isTokenExpired = data == null;
        }
    }
}
