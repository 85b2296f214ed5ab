/*
 * Routes a module tap or an activity request to an in-app screen, a web page or another installed
 * app, starting everything from the top activity of ActivityStackManager. openApp splits on the
 * module's isOpen flag, and both paths reach open. open sorts the redirect into a third-party
 * jump, a page shown in WebActivity, or a generic ACTION_VIEW intent. Third-party jumps are parsed
 * into key/value pairs and tried in order: scheme, installed package, download dialog, fallback
 * URL, then an error dialog. The openActivity overloads fill in defaults and start a Class or a
 * URI string for result.
 */
package cn.garvidor.school.ui.real.manager.application;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.garvidor.school.R;
import cn.garvidor.school.action.ToastAction;
import cn.garvidor.school.aop.CheckLogin;
import cn.garvidor.school.base.action.AnimAction;
import cn.garvidor.school.dialog.HintDialog;
import cn.garvidor.school.dialog.MessageDialog;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.web.WebActivity;
import cn.garvidor.school.utils.L;

import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OpenApplicationManager implements ToastAction {

    private ActivityStackManager mActivityStackManager;

    public static final String KEY_WEB_CONTENT = "KEY_WEB_CONTENT";

    private static final String JUMP_THIRD_APP_HEAD = "http://thirdAppJump?";//第三方应用关闭详情跳转
    private static final String JUMP_THIRD_APP_HEAD_2 = "http://thirdappjump?";//第三方应用关闭详情跳转
    /**
     * Bare route names that open treats as pages of the bundled Vue app. Matching is exact and
     * case-sensitive.
     */
    private static final Set<String> VUE_URL;

    static {

        VUE_URL = new HashSet<>();
        VUE_URL.add("schedule");//课表查询
        VUE_URL.add("MyStudent");//我的学生
        VUE_URL.add("CampusNetwork");//校园网查询
        VUE_URL.add("Card");//实体卡充值
        VUE_URL.add("keyan");//科研管理系统
        VUE_URL.add("wage");//财务系统

        VUE_URL.add("tijian");//体检
        VUE_URL.add("VoteIndex");//匿名投票
        VUE_URL.add("ScrambleTicketsIndex");//抢票小程序
        VUE_URL.add("FleasMarketIndex");//跳蚤二手市场
        VUE_URL.add("fabu");//无聊图鉴
        VUE_URL.add("CampusInformationIndex");//校园微信资讯
        VUE_URL.add("SubscriptInformation");//失物招领
        VUE_URL.add("LostClaimed");//物之归处
        VUE_URL.add("PublishPost");//树洞
        VUE_URL.add("VenueOpenTime");//场馆开放时间
        VUE_URL.add("officephone");//办公电话
        VUE_URL.add("MyPublish");//我的发布
        VUE_URL.add("PaymentInquiry");//缴费查询
    }

    private static OpenApplicationManager mInstance;

    /**
     * 单例模式
     */
    public static OpenApplicationManager getInstance() {
        // The instance is created on the first call, and the null check is repeated inside the
        // class lock so that two threads passing the first check do not both construct one.
        if (mInstance == null) {
            synchronized (OpenApplicationManager.class) {
                if (mInstance == null) {
                    mInstance = new OpenApplicationManager();
                }
            }
        }
        return mInstance;
    }

    private OpenApplicationManager() {
        mActivityStackManager = ActivityStackManager.getInstance();
    }

    public void openApp(ModuleBean moduleBean) {
        if (moduleBean != null) {
            if (moduleBean.isOpen()) {
                openOpenApp(moduleBean);
            } else {
                openCloseApp(moduleBean);
            }
        } else {
            ToastUtils.show("打开应用出错");
        }
    }

    /**
     * 打开应用逻辑
     * 未登录时先跳转登录界面
     */
    @CheckLogin
    private void openCloseApp(ModuleBean moduleBean) {
        open(moduleBean);
    }

    private void openOpenApp(ModuleBean moduleBean) {
        open(moduleBean);
    }

    private void open(ModuleBean moduleBean) {
        //根据url判断是第三方的APP还是内部的网页界面
        if (moduleBean.getRedirect().startsWith(JUMP_THIRD_APP_HEAD) || moduleBean.getRedirect().startsWith(JUMP_THIRD_APP_HEAD_2)) {
            // Any exception from openThirdApp, including one from starting a package's launch
            // intent, ends in the error dialog instead of propagating.
            try {
                openThirdApp(moduleBean);
            } catch (Exception e) {
                L.e("无法打卡app" + e);
                showErrorDialog();
            }

        } else if (VUE_URL.contains(moduleBean.getRedirect()) ||
                moduleBean.getRedirect().startsWith("https://") ||
                moduleBean.getRedirect().startsWith("file:///android_asset/vue/index.html#/") ||
                moduleBean.getRedirect().startsWith("http://")) {
            if (VUE_URL.contains(moduleBean.getRedirect())) {
                moduleBean.setRedirect("file:///android_asset/vue/index.html#/" + moduleBean.getRedirect());
            }
            openWeb(moduleBean);
        } else {
            // Anything else, such as a custom scheme, goes to the system as ACTION_VIEW. If no app
            // can handle it, the thrown exception leads to the error dialog.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moduleBean.getRedirect()));
                // For a school push, HomeActivity is started beneath the target in one
                // startActivities call, so leaving the target returns to the home screen.
                if (moduleBean.isSchoolPush()) {
                    Intent homeIntent = new Intent();
                    homeIntent.setClass(mActivityStackManager.getApplication(), HomeActivity.class);
                    mActivityStackManager.getTopActivity().startActivities(new Intent[]{homeIntent, intent});
                } else {
                    mActivityStackManager.getTopActivity().startActivity(intent);
                }
            } catch (Exception e) {
                L.e("无法打开app");
                showErrorDialog();
            }

        }
    }

    /**
     * Passes the whole ModuleBean to WebActivity under KEY_WEB_CONTENT. The school-push case
     * stacks HomeActivity beneath it in the same way as open does.
     */
    private void openWeb(ModuleBean moduleBean) {
        Intent intent = new Intent();
        intent.setClass(mActivityStackManager.getApplication(), WebActivity.class);
        intent.putExtra(KEY_WEB_CONTENT, moduleBean);
        if (moduleBean.isSchoolPush()) {
            Intent homeIntent = new Intent();
            homeIntent.setClass(mActivityStackManager.getApplication(), HomeActivity.class);
            mActivityStackManager.getTopActivity().startActivities(new Intent[]{homeIntent, intent});
        } else {
            mActivityStackManager.getTopActivity().startActivity(intent);
        }
    }

    private void openThirdApp(ModuleBean moduleBean) {
        // Both heads have the same length, so this strips off either one.
        final String url = moduleBean.getRedirect().substring(JUMP_THIRD_APP_HEAD.length());
        Map<String, String> payload = new HashMap<>(4);
        {
            // The remainder is pieces joined by '|', each written as key#value. For example,
            // "androidPacket#com.example.app|extraData#abc" gives {androidPacket=com.example.app,
            // extraData=abc}. Empty pieces, pieces without '#', and keys with an empty value are
            // skipped. Text after a second '#' is dropped, and a repeated key keeps its last
            // value.
            String[] params = url.split("\\|");
            for (String param : params) {
                if (!TextUtils.isEmpty(param)) {
                    String[] keyValue = param.split("\\#");
                    if (keyValue.length > 1) {
                        payload.put(keyValue[0], keyValue[1]);
                    }
                }
            }

        }

        String androidPacket = payload.get("androidPacket");
        String androidAction = payload.get("androidAction");
        String extraData = payload.get("extraData");
        String androidUrl = payload.get("androidUrl");
        String downloadUrl = payload.get("androidDownLoadApkUrl");
        String androidScheme = payload.get("androidScheme");

        // A scheme is tried first. If starting it throws, the failure is only logged and the
        // package route is tried next.
        if (!TextUtils.isEmpty(androidScheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(androidScheme));
                // HomeActivity is placed beneath only for school pushes whose scheme begins with
                // open_nuaa; all other schemes start alone.
                if (androidScheme.startsWith("open_nuaa") && moduleBean.isSchoolPush()) {
                    Intent homeIntent = new Intent();
                    homeIntent.setClass(mActivityStackManager.getApplication(), HomeActivity.class);
                    mActivityStackManager.getTopActivity().startActivities(new Intent[]{homeIntent, intent});
                } else {
                    mActivityStackManager.getTopActivity().startActivity(intent);
                }
                return;
            } catch (Exception e) {
                L.e("无法打开app" + e);
            }

        }

        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. In that case the code falls through to the download and URL
        // fallbacks.
        if (!TextUtils.isEmpty(androidPacket)) {
            final Intent launchIntent = mActivityStackManager.getApplication().getPackageManager().getLaunchIntentForPackage(androidPacket);
            if (launchIntent != null) {
                launchIntent.setPackage(androidPacket);

                // A given action replaces the launcher action, and extraData travels under the
                // extra key intentData.
                if (!TextUtils.isEmpty(androidAction)) {
                    launchIntent.setAction(androidAction);
                }

                if (!TextUtils.isEmpty(extraData)) {
                    launchIntent.putExtra("intentData", extraData);
                }

                // setFlags overwrites every flag already on the launch intent, leaving only
                // FLAG_ACTIVITY_NEW_TASK.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mActivityStackManager.getTopActivity().startActivity(launchIntent);
                return;
            }
        }
        // The download dialog only appears when androidDownLoadApkUrl is set, and confirming it
        // opens downloadUrl.
        if (!TextUtils.isEmpty(downloadUrl)) {
            new MessageDialog.Builder(mActivityStackManager.getTopActivity())
                    .setMessage("尚未安装此app,点击确定进行下载")
                    .setTitle("下载应用")
                    .setCancel("取消")
                    .setAutoDismiss(true)
                    .setAnimStyle(AnimAction.ANIM_IOS)
                    .setListener(dialog -> open(new ModuleBean("下载", downloadUrl)))
                    .create()
                    .show();
            return;
        }
        if (!TextUtils.isEmpty(androidUrl)) {
            // Unlike the download URL, androidUrl re-enters through openApp, so the isOpen split
            // applies to it.
            openApp(new ModuleBean("应用下载", androidUrl, true));
            return;
        }
        // Reached only when the scheme, the package, the download URL and androidUrl all gave
        // nothing to start.
        showErrorDialog();
    }

    /**
     * The dialog is built on the current top activity, so it appears over whatever screen made the
     * request.
     */
    private void showErrorDialog() {
        HintDialog
                .Builder builder = new HintDialog.Builder(mActivityStackManager.getTopActivity());
        builder.setIcon(R.drawable.error_ic);
        builder.setMessage("无法打开该应用").show();
    }

    @CheckLogin
    private void openCloseApp(Object uriOrClazz, Bundle data, int requestCode) {
        openActivity(uriOrClazz, data, requestCode);
    }

    private void openOpenApp(Object uriOrClazz, Bundle data, int requestCode) {
        openActivity(uriOrClazz, data, requestCode);
    }

    /**
     * Defaults are isOpen true and no Bundle; the next overload adds request code -1.
     */
    public void openActivity(Object uriOrClazz) {
        openActivity(uriOrClazz, true);
    }

    public void openActivity(Object uriOrClazz, boolean isOpen) {
        openActivity(uriOrClazz, null, isOpen);
    }

    /**
     * Request code -1 is negative, and Android delivers no onActivityResult for a negative code,
     * so this behaves like a plain start.
     */
    public void openActivity(Object uriOrClazz, Bundle data, boolean isOpen) {
        if (isOpen) {
            openOpenApp(uriOrClazz, data, -1);
        } else {
            openCloseApp(uriOrClazz, data, -1);
        }
    }

    public void openActivity(Object uriOrClazz, Bundle data, boolean isOpen, int requestCode) {
        if (isOpen) {
            openOpenApp(uriOrClazz, data, requestCode);
        } else {
            openCloseApp(uriOrClazz, data, requestCode);
        }
    }

    /**
     * A Class gets the Bundle nested as one extra under ACTIVITY_BUNDLE_KEY, while a URI string
     * gets the Bundle's entries merged into its own extras. Any other type starts nothing. Only
     * the string branch catches failures and shows the error dialog.
     */
    private void openActivity(Object uriOrClazz, Bundle data, int requestCode) {
        if (uriOrClazz instanceof Class) {
            Intent intent = new Intent(mActivityStackManager.getTopActivity(), (Class<?>) uriOrClazz);
            if (data != null) {
                intent.putExtra("ACTIVITY_BUNDLE_KEY", data);
            }
            mActivityStackManager.getTopActivity().startActivityForResult(intent, requestCode);
        } else if (uriOrClazz instanceof String) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) uriOrClazz));
                if (data != null) {
                    intent.putExtras(data);
                }
                mActivityStackManager.getTopActivity().startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                showErrorDialog();
                L.e("无法打开app" + e);
            }
        }
    }
}
