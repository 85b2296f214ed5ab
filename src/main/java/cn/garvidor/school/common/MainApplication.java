/*
 * Sets up app-wide services when the process starts. onCreate marks this object's own lifecycle as
 * created, then initializes activity tracking, the SDKs (web cache, toasts, title bar style, crash
 * handler, cookie persistence), logging, Hawk storage and the picture selector hookup, in that
 * order. Push, map and Bugly setup are public methods that onCreate does not call, so they run
 * only when invoked from elsewhere. The class also acts as lifecycle owner, picture selector app
 * provider and CameraX config provider.
 */
package cn.garvidor.school.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.garvidor.school.R;
import cn.garvidor.school.amap.AMapLocationManager;
import cn.garvidor.school.bugly.BuglyManager;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.http.cookie.CookieJarImpl;
import cn.garvidor.school.http.cookie.SPCookieStore;
import cn.garvidor.school.http.glide.PictureSelectorEngineImp;
import cn.garvidor.school.other.AppConfig;
import cn.garvidor.school.other.CrashHandler;
import cn.garvidor.school.push.ALiNotificationManager;
import cn.garvidor.school.push.ALiPushManager;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.utils.L;

import com.amap.apis.utils.core.api.AMapUtilCoreApi;
import com.hjq.bar.TitleBar;
import com.hjq.bar.style.TitleBarLightStyle;
import com.hjq.toast.ToastInterceptor;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainApplication extends BaseApplication
        implements LifecycleOwner, IApp, CameraXConfig.Provider {

    /**
     * Only ON_CREATE is ever dispatched to this registry, so observers of this owner never get
     * past the CREATED state.
     */
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    /**
     * Null until initHawk runs, which is after initSDK has already installed the title bar style
     * that reads it.
     */
    private DataManager mDataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Dispatched after super.onCreate so the base application is set up before observers
        // react.
        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        //初始化Activity管理者
        initActivityManager(this);
        // 初始化SDK
        initSDK(this);
        //日志工具初始化
        initLogger(this);
        //序列化
        initHawk(this);
        //图片选择
        initPictureSelect();
    }

    /**
     * 初始化图选
     */
    private void initPictureSelect() {
        // Registers this object as the picture library's app, which then reaches getAppContext and
        // getPictureSelectorEngine below.
        PictureAppMaster.getInstance().setApp(this);
    }

    /**
     * 初始化推送
     */
    public void initJPush(Application context) {
        // 初始化推送通知
        initNotificationManager(context);
        // The notification manager is initialized first, before push is initialized and started.
        ALiPushManager.getInstance().init(context).initPush();
    }

    /**
     * 高德地图
     */
    public void initAMap(Application context){
        // Enabled before the location manager is initialized.
        AMapUtilCoreApi.setCollectInfoEnable(true);
        AMapLocationManager.getInstance().init(context);
    }

    /**
     * 初始化通知管理者
     */
    private void initNotificationManager(Context context) {
        ALiNotificationManager.getInstance().init(context);
    }


    private void initActivityManager(Application context) {
        ActivityStackManager.getInstance().init(context);
    }

    public void initBugly(Application context) {
        BuglyManager.getInstance().init(context);
    }

    private void initHawk(Application context){
        // NoEncryption means Hawk stores values unencrypted; DataManager is fetched only after
        // Hawk is built.
        Hawk.init(context).setEncryption(new NoEncryption()).build();
        mDataManager = DataManager.getInstance();
    }

    private void initLogger(Application context){
        Logger.addLogAdapter( new AndroidLogAdapter(){
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Ignores priority and tag: every log call is printed in debug builds and dropped
                // otherwise.
                return AppConfig.isDebug();
            }
        });
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    /**
     * 初始化SDK
     */
    public void initSDK(Application application) {
        // init Cache WebView
        initWebCache();

        // 吐司工具类
        ToastUtils.init(application);
        // 设置吐司拦截器
        ToastUtils.setToastInterceptor(new ToastInterceptor() {
            @Override
            public boolean intercept(Toast toast, CharSequence text) {
                // The base class decides whether the toast is blocked; either way the text is
                // logged, and that decision is returned unchanged.
                boolean intercept = super.intercept(toast, text);
                if (intercept) {
                    L.e("Toast", "空 Toast");
                } else {
                    L.e("Toast", text.toString());
                }
                return intercept;
            }
        });

        // 初始化标题栏
        TitleBar.initStyle(new TitleBarLightStyle(application) {

            @Override
            public Drawable getBackground() {
                // Parsed on every call, so a title bar created before initHawk finishes would
                // dereference a null mDataManager; Color.parseColor throws
                // IllegalArgumentException for a string it cannot read.
                return new ColorDrawable(Color.parseColor(mDataManager.getSystemSetting().getAppThemeBean().getColor()));
            }

            @Override
            public Drawable getBackIcon() {
                return getDrawable(R.drawable.ic_back_white);
            }

            @Override
            public int getTitleColor() {
                return ContextCompat.getColor(application, R.color.white);
            }
        });

        // 错误捕捉初始化
        CrashHandler.register(application);

        // Cookie持久化
        CookieJarImpl.getInstance().init(SPCookieStore.getInstance());
    }

    private void initWebCache(){
        // Cache size is 1024 × 1024 × 400 = 419,430,400 bytes, with FORCE caching and 20 second
        // connect and 30 second read timeouts.
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        builder
                .setCacheSize(1024 * 1024 * 400)
                .setDebug(false)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(30)
                .setCacheType(CacheType.FORCE);
        // Points the interceptor at the "vue" folder in assets.
        builder.setAssetsDir("vue");
        // Takes effect only once the builder is passed to the shared interceptor instance here.
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // A new engine object is built on every call.
        return new PictureSelectorEngineImp();
    }

    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        // CameraX reads this provider from the Application to use the default Camera2 backend.
        return Camera2Config.defaultConfig();
    }

    @NonNull
    @Override
    public Context getAppContext() {
        // The application itself is handed out, so holders keep a context that lives as long as
        // the process.
        return this;
    }
}
