/*
 * Handles the login-required flow and reports login state. openLogin wipes the stored user config,
 * then shows a confirm dialog whose answer either closes certain screens or opens the SSO login
 * page through OpenWebUtil. isLogin decides login state from stored preferences alone. The static
 * mExitTime is shared across calls and keeps the dialog from being shown more than once per
 * second.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.bicedu.nuaa.ui.home.HomePageMoreModuleOverRiderActivity;
import cn.com.solmerel.bicedu.nuaa.ui.message.HomePageNewsMoreV2Activity;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;

public class OpenLoginUtil {
    static   long mExitTime;
    /**
     * Clears the user config before the dialog appears, so the user is logged out whatever they
     * then choose. The window and its listener are built on every call, even when the throttle
     * below stops it from showing.
     */
    public static void  openLogin(final BaseActivity activity) {

        SysUtils.clearUserConfig(activity);





        ShowLoginAgainWindow softwareUpdateWindow = new ShowLoginAgainWindow(activity, "该应用登录后才能使用，确定登录？");
        softwareUpdateWindow.getResult(new ShowLoginAgainWindow.OnClickResult() {
            @Override
            public void onResult(int type) {
                // Type 0 closes the calling activity only if it is one of the three listed
                // screens; any other caller stays open.
                switch (type) {
                    case 0:
                        if (activity instanceof OpenWebActivity) {
                            activity.finish();
                        }
                        if (activity instanceof HomePageMoreModuleOverRiderActivity) {
                            activity.finish();
                        }
                        if (activity instanceof HomePageNewsMoreV2Activity) {
                            activity.finish();
                        }


                        break;
                    case 1:
                        // Opens the SSO page with isOpen true, so openWeb skips its own cookie
                        // check and cannot bring the prompt back, and uses request code 400.
                        // Afterwards the same three screens are closed.
                        OpenWebUtil.getInstance(activity).openWebView("https://m.campus.example/a_app/api/sso/index","登录",true,false,null,400);
                        if (activity instanceof HomePageMoreModuleOverRiderActivity) {
                            activity.finish();
                        }
                        if (activity instanceof OpenWebActivity) {
                            activity.finish();
                        }
                        if (activity instanceof HomePageNewsMoreV2Activity) {
                            activity.finish();
                        }

                        break;
                }
            }
        });

        // Throttle: show the login prompt at most once per second
        if (System.currentTimeMillis() - mExitTime > 1000)
        {
            softwareUpdateWindow.showPopupWindow();
            // The timestamp is updated only when the window is actually shown, so a suppressed
            // call does not extend the one-second wait.
            mExitTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns true only when the stored Cookie is non-empty.
     */
    public static boolean isLogin(Context context){
        String isLoginToken = (String) SPUtils.getUserInfo(context, "token", "");
        String isLoginCookie = (String) SPUtils.getUserInfo(context, "Cookie", "");
        if (!TextUtils.isEmpty(isLoginCookie)) {
            return true;
        }
        return false;
    }
}
