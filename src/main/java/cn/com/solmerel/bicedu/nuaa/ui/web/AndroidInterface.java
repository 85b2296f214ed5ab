/*
 * Bridges page JavaScript to the hosting OpenWebActivity. Most exposed methods forward an integer
 * code and an optional payload to the activity's Handler through sendMessage. The payload is often
 * a bean parsed from JSON with GsonUtils, and the activity's handler decides what each code does.
 * A few methods act directly: openWindow starts native screens or the dialer, and initMime and
 * initMimeType store upload settings in fields of the activity. downImg saves an image into a
 * folder under external storage and passes the result back to the page through its loadImg
 * function.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.solmerel.bicedu.common.utils.DownLoadUtils;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;
import cn.com.solmerel.bicedu.nuaa.ui.pay.RechargeActivity;
import cn.com.solmerel.bicedu.nuaa.ui.pay.ReportTheLostActivity;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.ActionBarBean;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.ImgJsonBean;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.IsShowTopBarBean;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.UploadFileBean;

import com.just.agentweb.AgentWeb;

import java.io.File;
import java.io.IOException;

import org.xutils.common.util.LogUtil;

/**
 * H5与原生的交互接口。
 */

public class AndroidInterface {

    /**
     * Fetched from the activity on the first sendMessage call and reused afterwards.
     */
    private Handler mHandler;
    private AgentWeb agent;
    private OpenWebActivity mActivity;
    /**
     * Root folder for downImg; isInsideBasePath requires every saved image to resolve inside it.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Buddhism" + File.separator;

    public AndroidInterface(AgentWeb agent, OpenWebActivity activity) {
        this.agent = agent;
        this.mActivity = activity;
    }

    /**
     * 设置主标题
     *
     * @param mainTitle -
     */
    @JavascriptInterface
    public void setTitle(String mainTitle) {
        // Message code 17 carries the raw title string, which may be null.
        sendMessage(17, mainTitle);
    }

    /**
     * 设置是否显示顶部导航栏
     *
     * @param data -
     */
    @JavascriptInterface
    public void setShowTopView(String data) {
        // A payload that parses to null sends nothing.
        IsShowTopBarBean obj = GsonUtils.getBean(data, IsShowTopBarBean.class);
        if (null != obj) {
            sendMessage(3, obj);
        }
    }

    /**
     * 在APP内新开的一个页面，类似window.open的概念
     *
     * @param windowName -
     */
    @JavascriptInterface
    public void openWindow(String windowName) {
        openWindow(mActivity, windowName);
    }

    /**
     * openWindow 的页面跳转，现版的 JS 接口（ui/real/view/web）也交到这里
     */
    public static void openWindow(Activity mActivity, String windowName) {
        // Only the two named windows and the "tel:" and "liushui:" prefixes have an effect; any
        // other name reaches the default branch and is ignored.
        Intent intent = new Intent();
        switch (windowName) {
            case "cardRecharge":
                intent.setClass(mActivity, RechargeActivity.class);
                mActivity.startActivity(intent);
                break;
            case "cardReportLoss":
                intent.setClass(mActivity, ReportTheLostActivity.class);
                mActivity.startActivity(intent);
                break;
            default:
                if (windowName.startsWith("tel:")) {
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse(windowName));
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call, and FLAG_ACTIVITY_NEW_TASK starts it as its own task.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent1);
                } else if (windowName.startsWith("liushui:")) {// 流水信息
                    // substring(8) drops the eight-character "liushui:" prefix, so "liushui:abc"
                    // stores "abc" under the key "liushui:".
                    SPUtils.setSysInfo(mActivity, "liushui:", windowName.substring(8));
                }
                break;
        }
    }

    /**
     * 登录信息过期
     */
    @JavascriptInterface
    public void tokenExpired() {
        sendMessage(7, null);
    }

    /**
     * 原生获取token
     */
    @JavascriptInterface
    public void getToken() {
        sendMessage(6, null);
    }

    /**
     * 处理JS相关业务 -- 活体检测查询是否已经活体检测
     */
    @JavascriptInterface
    public void contrastFaceLive() {
        LogUtil.e("faceImageTypeJson -1111- ");
        // This sends code 18 with a null payload, while replaceCardAvatar sends the same code with
        // a string that is never null, so the handler can tell the two requests apart.
        sendMessage(18, null);
    }

    /**
     * 处理JS相关业务 -- 非活体检测查询是否已经替换卡头像
     */
    @JavascriptInterface
    public void replaceCardAvatar(String faceImageTypeJson) {
        LogUtil.e("faceImageTypeJson -2222- " + faceImageTypeJson);
        // Null or empty input becomes "" to keep that distinction from contrastFaceLive.
        sendMessage(18, TextUtils.isEmpty(faceImageTypeJson) ? "" : faceImageTypeJson);
    }

    /**
     * 下载H5传递过来的图片
     */
    @JavascriptInterface
    public synchronized void downImg(String json) {
        // The method is synchronized, so calls on this instance run one after another rather than
        // interleaving.
        final ImgJsonBean imgJsonBean = GsonUtils.getBean(json, ImgJsonBean.class);
        // An imgName of "a/b.png" gives BASE_PATH + "a/b.png". A name such as "../x.png" resolves
        // outside the folder and is rejected below.
        final String finalPath = BASE_PATH + imgJsonBean.getImgName();
        File file = new File(finalPath);
        if (!isInsideBasePath(file)) {
            return;
        }
        // Creates any folders named in imgName before the download writes the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        DownLoadUtils downLoadUtils = new DownLoadUtils();
        // The callback is registered before downloadFile starts, so a listener is in place when
        // the result arrives. Success and failure both report the local path back to the page.
        downLoadUtils.getResult(new DownLoadUtils.OnCallBackResult() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    imgJsonBean.setImgUrl("" + finalPath);
                    callJsLoadImg(imgJsonBean);
                } else {
                    imgJsonBean.setImgUrl("" + finalPath);
                    callJsLoadImg(imgJsonBean);
                }
            }
        });
        // An existing file is reused without downloading it again.
        if (file.exists()) {
            imgJsonBean.setImgUrl("" + finalPath);
            callJsLoadImg(imgJsonBean);
        } else {
            downLoadUtils.downloadFile(mActivity, imgJsonBean.getImgUrl(), finalPath);
        }
    }

    private static boolean isInsideBasePath(File file) {
        try {
            // Canonical paths resolve ".." and symbolic links. The trailing separator stops a
            // sibling folder whose name merely starts with the base folder's name from passing the
            // prefix test. A resolution failure counts as outside.
            String base = new File(BASE_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 加载本地图片到h5
     */
    public void callJsLoadImg(ImgJsonBean imgJsonBean) {
        // Calls the page's loadImg function with the bean's getImageBase64 value, not with the
        // path stored in imgUrl.
        agent.getJsAccessEntrace().quickCallJs("loadImg", imgJsonBean.getImageBase64());
    }

    /**处理JS相关业务 -- 关闭加载进度
     * stopProgress
     */
    @JavascriptInterface
    public void stopProgress() {
        sendMessage(1, null);
    }

    // 头像上传
    @JavascriptInterface
    public void initMime(String data) {
        // Empty data sets the config to null, while JSON that throws during parsing falls back to
        // a default UploadFileBean.
        UploadFileBean uploadFileBean;
        try {
            if (!TextUtils.isEmpty(data)) {
                uploadFileBean = GsonUtils.getBean(data, UploadFileBean.class);
            } else {
                uploadFileBean = null;
            }
        } catch (Exception e) {
            uploadFileBean = new UploadFileBean();
        }
        // The config and the isVue flag are stored on the activity before selectImgFile runs, so
        // the picker sees them.
        mActivity.uploadFileBean = uploadFileBean;
        mActivity.isVue = true;
        mActivity.selectImgFile();
    }

    // 上传附件的类型配置
    @JavascriptInterface
    public void initMimeType(String data) {
        UploadFileBean uploadFileBean;
        try {
            if (!TextUtils.isEmpty(data)) {
                uploadFileBean = GsonUtils.getBean(data, UploadFileBean.class);
            } else {
                uploadFileBean = null;
            }
        } catch (Exception e) {
            uploadFileBean = new UploadFileBean();
        }
        // Unlike initMime, this only stores the config and opens no picker, so a page can set the
        // allowed types ahead of a later upload.
        mActivity.uploadFileBean = uploadFileBean;
    }

    /**
     * 处理JS相关业务 -- 关闭页面
     */
    @JavascriptInterface
    public void goToMain() {
        sendMessage(16, null);
    }

    /**
     * 跳转用户信息码
     */
    @JavascriptInterface
    public void goToUserInfoCode(String data) {
        sendMessage(15, data);
    }

    /**
     * 打开付款码
     */
    @JavascriptInterface
    public void goToPayCode() {
        sendMessage(27, null);
    }

    @JavascriptInterface
    public void getUserIcon() {
        sendMessage(28,null);
    }

    // 清除搜索
    @JavascriptInterface
    public void clearSearch() {
        sendMessage(2, null);
    }

    /** 设置导航中相关内容
     * {"buttons": [],  "menuNum": "2"}
     */
    @JavascriptInterface
    public void setMenus(String json) {
        // Empty input is ignored; a parse exception sends code -1 with an error text instead of
        // code 4.
        if (!TextUtils.isEmpty(json)) {
            try {
                HomePageMenusBean data = GsonUtils.getBean(json, HomePageMenusBean.class);
                if (null != data) {
                    sendMessage(4, data);
                }
            } catch (Exception e) {
                sendMessage(-1, "无法设置菜单项！");
            }
        }
    }

    /** 设置导航中相关内容
     * {"buttons": [  {    "name": "测试",    "actionName": "showWindow",    "url": ""  }],  "menuNum": "2"}
     */
    @JavascriptInterface
    public void setActionBar(String json) {
        // Same handling as setMenus, with code 5 for the action bar.
        if (!TextUtils.isEmpty(json)) {
            try {
                ActionBarBean data = GsonUtils.getBean(json, ActionBarBean.class);
                if (null != data) {
                    sendMessage(5, data);
                }
            } catch (Exception e) {
                sendMessage(-1, "无法设置导航栏！");
            }
        }
    }

    /**
     * handler发送消息的方法
     */
    private void sendMessage(int what, Object data) {
        if (null == mHandler) {
            mHandler = mActivity.getHandler();
        }
        // obtainMessage takes a pooled Message, and a zero delay queues it at once. The work then
        // runs on the handler's thread instead of the JavaScript bridge thread that calls these
        // methods.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, data), 0);
    }

}
