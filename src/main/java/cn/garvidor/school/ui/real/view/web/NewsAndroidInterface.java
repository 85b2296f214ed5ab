/*
 * Exposes two JavaScript-callable methods that turn image clicks into Handler messages, so the
 * preview is handled on the Handler's thread rather than on the WebView's JavaScript bridge
 * thread.
 */
package cn.garvidor.school.ui.real.view.web;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.garvidor.school.ui.real.bean.WebImageBean;

/**
 * 资讯详情页的安卓桥接（JS 对象 android）：点击网页图片时原生预览
 */
public class NewsAndroidInterface {

    private final Handler mHandler;

    public NewsAndroidInterface(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * @param url 打开网络图片
     */
    @JavascriptInterface
    public void openWebImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A zero delay makes this the same as sendMessage; empty URLs are dropped before any
        // message is sent.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(CallJsType.TYPE_OPEN_WEB_IMAGE, url), 0);
    }

    /**
     * @param src  点击的图片
     * @param srcs 页面上的全部图片
     */
    @JavascriptInterface
    public void openWebImageV2(String src, String[] srcs) {
        // There is no emptiness check here; the clicked source and the full array are wrapped
        // together in one WebImageBean as the message object.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(CallJsType.TYPE_OPEN_WEB_IMAGE_2,
                new WebImageBean(src, srcs)), 0);
    }
}
