/*
 * Handles JPush broadcasts, logging each one and acting on three of them. onReceive first copies
 * the entries of the "cn.jpush.android.EXTRA" JSON into the intent as string extras. It then
 * branches on the action: registration sets the push alias, a received notification only logs its
 * fields, and an opened notification is parsed for "type" and "url" and sent to openWeb or
 * openNative. onReceive stores its context in mContext before branching, and the later helpers
 * build their intents from that field. Screens are started from the application object with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package cn.com.solmerel.bicedu.nuaa.receiver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageMessageActivity;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageNewsMoreActivity;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;
import cn.com.solmerel.bicedu.nuaa.ui.mine.MineSetupAboutActivity;
import cn.com.solmerel.bicedu.nuaa.ui.mine.MineSetupActivity;
import cn.com.solmerel.bicedu.nuaa.ui.mine.MineSetupFeedBackActivity;
import cn.com.solmerel.bicedu.nuaa.ui.mine.MineSetupSafeActivity;
import cn.com.solmerel.bicedu.nuaa.ui.mine.MineSetupUpdatePasswordActivity;
import cn.com.solmerel.bicedu.nuaa.ui.schedule.ScheduleCreateActivity;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;
import cn.com.solmerel.bicedu.nuaa.ui.welcome.SplashActivity;
import cn.com.solmerel.bicedu.nuaa.ui.scan.ScanActivity;
import cn.jpush.android.api.JPushInterface;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.xutils.common.util.LogUtil;

/**
 * Push消息监听
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Looked up on the first broadcast this receiver instance handles and reused after that.
     */
    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Set first because openNative, openWeb and the setAlias calls read this field rather than
        // a context parameter.
        mContext = context;

        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();

        // Each top-level JSON entry is put back into the intent under its own key as a string,
        // e.g. {"type":"web"} adds extra "type" = "web", and a null value becomes a null extra. A
        // parse failure is only logged, so handling of the action goes on.
        String str_json = bundle.getString("cn.jpush.android.EXTRA");
        if (!TextUtils.isEmpty(str_json)) {
            try {
                HashMap<String, Object> maps = GsonUtils.getBean(str_json, HashMap.class);
                Set<String> keys = maps.keySet();
                for (String key : keys) {
                    Object value = maps.get(key);
                    intent.putExtra(key, value == null ? null : value.toString());
                }
            } catch (Exception e) {
                LogUtil.e("jiguang=======extras parse error : " + e);
            }
        }

        LogUtil.e("jiguangReceive=======onReceive ------- " + intent.getAction() + ", extras: " + bundle.toString());

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtil.e("jiguang=======JPush 用户注册成功");

            /* 以学工号+设备ID为alias，未登录时使用默认alias
             */
            Object object = SPUtils.getUserInfo(BaseApplication.mApp, "xgh", "");
            // The alias is the stored "xgh" value followed by the device ID, e.g. "123" plus
            // device "abc" gives "123abc". A null or empty stored value falls back to the fixed
            // alias "nuaa". All three calls pass the same constant 10086.
            if (object != null) {//登录过
                if (!TextUtils.isEmpty(object.toString())) {
                    String string = object.toString() + SysUtils.getDeviceID(BaseApplication.mApp);
                    JPushInterface.setAlias(mContext, 10086, string);
                } else {
                    JPushInterface.setAlias(mContext, 10086, "nuaa");
                }
            } else {//没有登录过
                JPushInterface.setAlias(mContext, 10086, "nuaa");
            }

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtil.e("jiguang=======接受到推送下来的自定义消息");

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtil.e("jiguang=======接受到推送下来的通知");
            // Only logs the title, alert text and extras; this code shows nothing.
            receivingNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_CLICK_ACTION.equals(intent.getAction())) {
            LogUtil.e("jiguang=======用户点击le  ----- ");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.e("jiguang=======用户点击打开了通知");
            openNotification(context, intent, bundle);

        } else {
            LogUtil.e("jiguang=======Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        LogUtil.e("jiguang======= title : " + title);

        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        LogUtil.e("jiguang=======message : " + message);

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUtil.e("jiguang=======extras : " + extras);
    }

    private Context mContext;

    /**
     * Returns without action when the extras are empty, when parsing fails, or when "type" is
     * missing or empty. A non-string "type" or "url" throws ClassCastException inside the try and
     * also returns. Types other than "web" and "native" are ignored.
     */
    private void openNotification(Context context, Intent intent, Bundle bundle) {
        //jpush 下发消息体
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        HashMap<String, Object> maps;
        String type;
        String url;
        try {
            maps = GsonUtils.getBean(extra, HashMap.class);
            type = (String) maps.get("type");
            url = (String) maps.get("url");
        } catch (Exception e) {
            return;
        }

        if (TextUtils.isEmpty(type)) return;
        switch (type) {
            case "web":
                // Works whether the JSON holds a boolean or a string, because the value goes
                // through String.valueOf first. A missing key becomes "null", which parses to
                // false; only "true", in any case, gives true.
                String isOpens = String.valueOf(maps.get("is_open"));
                boolean isOpen = Boolean.parseBoolean(isOpens);
                String hasMenus1 = String.valueOf(maps.get("has_menus"));
                boolean hasMenus = Boolean.parseBoolean(hasMenus1);
                // A string value is passed through as is. A non-string value, such as a nested
                // object, is serialized back to JSON, so openWeb can parse it as a
                // HomePageMenusBean.
                String menus = maps.get("menus") instanceof String ? (String) maps.get("menus") : GsonUtils.beanToJson(maps.get("menus"));
                openWeb(url, isOpen, hasMenus, menus);
                break;
            case "native":
                openNative(url);
                break;
        }
    }

    /**
     * 打开原生
     *
     * @param url 原生页面标识
     */
    private void openNative(String url) {
        // Maps a page key to a screen class. A null or unrecognized key leaves intent null, and
        // nothing starts. Because the start goes through the application context rather than an
        // Activity, FLAG_ACTIVITY_NEW_TASK is required.
        Intent intent = null;
        if (url == null) return;
        switch (url) {
            case "welcome":
                intent = new Intent();
                intent.setClass(mContext, SplashActivity.class);
                break;
            case "main":
                intent = new Intent();
                intent.setClass(mContext, MainActivity.class);
                break;
            case "scan":
                intent = new Intent();
                intent.setClass(mContext, ScanActivity.class);
                break;
            case "add_schedule":
                intent = new Intent();
                intent.setClass(mContext, ScheduleCreateActivity.class);
                break;
            case "set":
                intent = new Intent();
                intent.setClass(mContext, MineSetupActivity.class);
                break;
            case "feedback":
                intent = new Intent();
                intent.setClass(mContext, MineSetupFeedBackActivity.class);
                break;
            case "safety_center":
                intent = new Intent();
                intent.setClass(mContext, MineSetupSafeActivity.class);
                break;
            case "about":
                intent = new Intent();
                intent.setClass(mContext, MineSetupAboutActivity.class);
                break;
            case "msg_list":
                intent = new Intent();
                intent.setClass(mContext, HomePageNewsMoreActivity.class);
                break;
            case "msg_list_msg":
                intent = new Intent();
                intent.setClass(mContext, HomePageMessageActivity.class);
                break;
            case "update_password":
                intent = new Intent();
                intent.setClass(mContext, MineSetupUpdatePasswordActivity.class);
                break;
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.mApp.startActivity(intent);
        }

    }

    /**
     * Built on first need over whichever activity is on top at that moment, then reused on later
     * calls.
     */
    private ShowLoginAgainWindow showNoTokenMassageWindow;

    /**
     * When isOpen is false the page needs a login: an empty stored "Cookie" value shows the login
     * prompt and stops here. When isOpen is true, the check is skipped.
     */
    private void openWeb(String url, boolean isOpen, boolean hasMenus, String menus) {
        if (!isOpen) {
            Object tokenId = SPUtils.getUserInfo(BaseApplication.mApp, "Cookie", "");
            if (TextUtils.isEmpty(tokenId.toString())) {
                // A popup needs an Activity's window: the prompt goes over the screen on top, and is
                // skipped when no screen is alive.
                List<Activity> screens = BaseActivity.AtyContainer.getInstance().getActivityStack();
                if (showNoTokenMassageWindow == null) {
                    if (screens.isEmpty()) return;
                    showNoTokenMassageWindow = new ShowLoginAgainWindow(screens.get(screens.size() - 1), "该应用登录后才能使用，确定登录？");
                }
                showNoTokenMassageWindow.showPopupWindow();
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClass(mContext, OpenWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isOpen", isOpen);
        // Defaults to false and is overwritten below only when menus are requested.
        intent.putExtra("hasMenus", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (hasMenus) {
            intent.putExtra("hasMenus", true);
            HomePageMenusBean menusBean = null;
            // Unparseable menus fall back to an empty HomePageMenusBean. The finally block puts
            // whichever bean was produced, so the extra is set on both paths.
            try {
                menusBean = GsonUtils.getBean(menus, HomePageMenusBean.class);
            } catch (Exception e) {
                menusBean = new HomePageMenusBean();
            } finally {
                intent.putExtra("menus", (Serializable) menusBean);
            }
        }
        BaseApplication.mApp.startActivity(intent);
    }
}
