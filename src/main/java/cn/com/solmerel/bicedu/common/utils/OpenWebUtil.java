package cn.com.solmerel.bicedu.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.com.solmerel.bicedu.base.ui.activity.ConfirmFingerActivity;
import cn.com.solmerel.bicedu.base.ui.activity.SetGestureLockActivity;
import cn.com.solmerel.bicedu.nuaa.ui.MainActivity;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;
import cn.com.solmerel.bicedu.nuaa.ui.web.xin.XinUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class OpenWebUtil {
    /**
     * Static and overwritten on each getInstance call, so every instance acts on the activity
     * passed most recently.
     */
    private static FragmentActivity mActivity;
    private static OpenWebUtil mOpenWebUtil;
    private ShowLoginAgainWindow showNoTokenMassageWindow;
    /**
     * Stores the activity before any construction because the constructor builds its prompt window
     * from the static field. Returns the cached instance when present, otherwise a new one.
     */
    public static OpenWebUtil getInstance(FragmentActivity activity) {
        mActivity = activity;
        return mOpenWebUtil == null ? new OpenWebUtil(mActivity) : mOpenWebUtil;
    }

    private OpenWebUtil(FragmentActivity mActivity1) {
        if (showNoTokenMassageWindow == null) {
            showNoTokenMassageWindow = new ShowLoginAgainWindow(mActivity, "该应用登录后才能使用，确定登录？");
        }
        // Only choice 1 acts. It opens the SSO login page with isOpen true, so that page does not
        // trigger the prompt again, and uses the default request code 400.
        showNoTokenMassageWindow.getResult(new ShowLoginAgainWindow.OnClickResult() {
            @Override
            public void onResult(int type) {
                switch (type) {
                    case 1:
                        OpenWebUtil.this.openWebView("https://m.campus.example/a_app/api/sso/index","登录",true,false,null);
                        break;
                }
            }
        });
    }
    /**
     * A null or empty url returns without opening anything. The MainActivity branch and the other
     * branch route the same way: third-app prefixes go to jumpThirdApp and everything else goes to
     * openWeb.
     */
    public void openWebView(@NonNull String url, String title,boolean isOpen, boolean hasMenus,HomePageMenusBean mHomePageMenus,int requestCode){
        if (TextUtils.isEmpty(url))
            return;
        if (!(mActivity instanceof MainActivity)) {
            Intent intent = new Intent();

            if (!url.startsWith("http://thirdappjump")&&!url.startsWith("http://thirdAppJump"))
            {
                LogUtil.e("startsWith 33 "+url);
                openWeb(url,title,isOpen,hasMenus,mHomePageMenus,requestCode);

            }else
            {
                LogUtil.e("startsWith 11 "+url);
                {

                    try {
                        LogUtil.e("startsWith 22 "+url);
                        URL url1 = null;
                        url1 = new URL(url);


                        if (!TextUtils.isEmpty(url1.getQuery()))
                        {
                            jumpThirdApp(url1.getQuery());
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // A malformed URL logs the stack trace and shows a toast naming the title.
                        ToastUtils.showToast("无法打开"+title);

                    }
                }
            }


        }else {






            if (!url.startsWith("http://thirdAppJump")&&!url.startsWith("http://thirdappjump"))
            {


                LogUtil.e("startsWith 66 "+url);
                openWeb(url,title,isOpen,hasMenus,mHomePageMenus,requestCode);

            }else
            {
                LogUtil.e("startsWith 44 "+url);

                try {
                    LogUtil.e("startsWith 55 "+url);
                    URL url1 = null;
                    url1 = new URL(url);

                    if (!TextUtils.isEmpty(url1.getQuery()))
                    {
                        jumpThirdApp(url1.getQuery());
                    }


                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("无法打开"+title);
                }
            }



        }
    }

    /**
     * Overload that uses request code 400.
     */
    public void openWebView(@NonNull String url, String title, boolean isOpen, boolean hasMenus, HomePageMenusBean homePageMenus){
        openWebView(url,title,isOpen,hasMenus,homePageMenus,400);
    }

    private void openWeb(String url, String title, boolean isOpen, boolean hasMenus, HomePageMenusBean mHomePageMenus, int requestCode) {

        LogUtil.e("11111");

        // Continues when isOpen is true or a Cookie is stored. Only a page that is not open and
        // has no Cookie reaches the login prompt in the else branch.
        if (!(!isOpen && TextUtils.isEmpty(SPUtils.getUserInfo(x.app(),
                "Cookie", "").toString()))) {
            LogUtil.e("2222");

            // "MyStudent" and "Card" are matched as keys, not URLs, and go through a lock screen
            // first. Fingerprint takes priority. Gesture is used only when its flag is set and a
            // saved password exists. With neither, the page opens directly.
            if ("MyStudent".equals(url)|| "Card".equals(url)){
                LogUtil.e("3333");
                boolean isGestureOpen = (boolean) SPUtils.getUserInfo(x.app(), "isSetGesture", false);
                String gesturePs = (String) SPUtils.getUserInfo(x.app(), "gestureLockPwd", "");


                boolean isOpenFinger = (boolean) SPUtils.getUserInfo(x.app(),"isSetFinger", false);

                if (isOpenFinger) {
                    LogUtil.e("4444");
                    // The check screens start with the fixed request code 100, and the caller's
                    // own code travels as the "requestCode" extra along with url, title, isOpen
                    // and menus.
                    Intent intentJ = new Intent(mActivity, ConfirmFingerActivity.class);
                    intentJ.putExtra("openType", "confirmFinger");

                    intentJ.putExtra("url",url);
                    intentJ.putExtra("title", title);
                    intentJ.putExtra("isOpen", isOpen);
                    // hasMenus is written as false first and overwritten with true, plus the menus
                    // bean, only when hasMenus is set; otherwise the bean is not attached.
                    intentJ.putExtra("hasMenus", false);
                    if (hasMenus) {
                        intentJ.putExtra("hasMenus", hasMenus);
                        intentJ.putExtra("menus", mHomePageMenus);
                    }

                    intentJ.putExtra("requestCode", requestCode);
                    mActivity.startActivityForResult(intentJ, 100);

                } else if (isGestureOpen && !TextUtils.isEmpty(gesturePs)) {
                    LogUtil.e("5555");
                    Intent intent = new Intent(mActivity, SetGestureLockActivity.class);
                    intent.setAction("modificationGestureOpen");

                    intent.putExtra("url",url);
                    intent.putExtra("title", title);
                    intent.putExtra("isOpen", isOpen);
                    intent.putExtra("hasMenus", false);
                    if (hasMenus) {
                        intent.putExtra("hasMenus", hasMenus);
                        intent.putExtra("menus", mHomePageMenus);
                    }

                    intent.putExtra("requestCode", requestCode);
                    mActivity.startActivityForResult(intent, 100);

                } else {
                    LogUtil.e("6666");
                    Intent intent = new Intent();
                    intent.setClass(mActivity, OpenWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("isOpen", isOpen);
                    intent.putExtra("hasMenus", false);
                    if (hasMenus) {
                        intent.putExtra("hasMenus", hasMenus);
                        intent.putExtra("menus", mHomePageMenus);
                    }

                    mActivity.startActivityForResult(intent, requestCode);
                }
            }else {
                Intent intent = new Intent();
                // Card service pages get the signed parameters appended unless they already carry them
                if ((url.startsWith("http://card.campus.example/netele/fwzx/")||"http://card.campus.example/netele/fwzx/payElec".equals(url)
                        ||"http://card.campus.example/netele/fwzx/payNet".equals(url)||"http://card.campus.example/netele/fwzx/payfor".equals(url))&&
                        !url.contains("appId=")&&!url.contains("sno=")
                        && !url.contains("nonceStr=")&&!url.contains("timestamp=")) {


                    // The rewrite happens only when none of appId=, sno=, nonceStr= or timestamp=
                    // appear; a URL that already holds any one of them, such as sno=, is opened as
                    // it is.
                    url = XinUtils.getAllUrl(url);


                }


                intent.setClass(mActivity, OpenWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("isOpen", isOpen);
                intent.putExtra("hasMenus", false);
                if (hasMenus) {
                    intent.putExtra("hasMenus", hasMenus);
                    intent.putExtra("menus", mHomePageMenus);
                }

                mActivity.startActivityForResult(intent, requestCode);
            }

        } else {
            // Creates the prompt if it is absent, then shows it in place of opening the page.
            if (showNoTokenMassageWindow == null) {
                showNoTokenMassageWindow = new ShowLoginAgainWindow(mActivity, "该应用登录后才能使用，确定登录？");
            }
            showNoTokenMassageWindow.showPopupWindow();
        }
    }







    /**
     * Splits the raw query on & and then on =. Pairs without a value are dropped, a later
     * duplicate key overwrites an earlier one, values are not URL-decoded, and anything after a
     * second = is cut off, so "extraData=a=b" stores "a".
     */
    private void jumpThirdApp(String url) {
        // Parse the query string into key/value pairs
        Map<String,String>mDatas = new HashMap<String,String>(4);
        String[] split = url.split("&");
        for (int i = 0; i < split.length; i++) {

            if (!TextUtils.isEmpty(split[i]))
            {
                String s = split[i];

                String[] split1 = s.split("=");
                    if (split1.length>1)
                        {
                            mDatas.put(split1[0], split1[1]);
                        }


                }
        }

        String androidPacket =   mDatas.get("androidPacket");
        String androidAction =  mDatas.get("androidAction");

        String extraData =  mDatas.get("extraData");
        String androidUrl =  mDatas.get("androidUrl");
        if (!TextUtils.isEmpty(androidPacket)) {
            try {
                // getLaunchIntentForPackage returns null when the package has no launcher entry,
                // for example when it is not installed. If an intent is found, the optional action
                // and extraData (as "intentData") are added and it is started in a new task.
                Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(androidPacket);
                if (intent != null) {
                    intent.setPackage(androidPacket);

                    if (!TextUtils.isEmpty(androidAction)) {
                        intent.setAction(androidAction);
                    }

                    if (!TextUtils.isEmpty(extraData)) {
                        intent.putExtra("intentData", extraData);
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(androidUrl)) {
                        ToastUtils.showToast("尚未安装此app,正在打开下载界面...");
                        // Falls back to androidUrl through openWebView with isOpen true, so no
                        // cookie is needed. If that URL is itself a thirdappjump URL, it is routed
                        // here again.
                        openWebView(androidUrl, "下载应用",true,false,null);
                    } else {
                        ToastUtils.showToast("无法打开该应用！");
                    }

                }
            } catch (Exception e) {
                // Any failure to launch gets the same fallback as a missing package: download page
                // if androidUrl exists, toast otherwise.
                LogUtil.e("jumpThirdApp  e1" + e);
                if (!TextUtils.isEmpty(androidUrl)) {
                    ToastUtils.showToast("打开应用出错,正在打开下载界面...");
                    openWebView(mDatas.get("androidUrl"), "下载应用",true,false,null);
                }else
                {
                    ToastUtils.showToast("无法打开该应用！");
                }
            }
        }else
        {
            // Without a package name, androidUrl alone is opened through the system as a view
            // intent.
            jumpThirdAppUrl(mDatas.get("androidUrl"));
        }

    }

    /**
     * Null or empty androidUrl only shows a toast. Otherwise any app registered for the URI may
     * handle it, and an ActivityNotFoundException when none exists is caught and turned into the
     * same toast.
     */
    private void jumpThirdAppUrl(String androidUrl) {
        if (!TextUtils.isEmpty(androidUrl)) {
            Uri uri = Uri.parse(androidUrl);
            Intent packageURI = new Intent(Intent.ACTION_VIEW, uri);
            packageURI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mActivity.startActivity(packageURI);
            } catch (ActivityNotFoundException e) {
                LogUtil.e("jumpThirdAppUrl  e" + e);
                ToastUtils.showToast("无法打开该应用！");
            }
        }else {
            ToastUtils.showToast("无法打开该应用！");
        }

    }



}
