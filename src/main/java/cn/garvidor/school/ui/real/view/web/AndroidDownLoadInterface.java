/*
 * Bridges the page's download and history-forward calls to native code. Each call packs its
 * arguments and queues a message with a CallJsDownLoadType code on the handler returned by
 * WebActivity.getWebJsHandler. A static helper pulls an extension out of a URL.
 */
package cn.garvidor.school.ui.real.view.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

public class AndroidDownLoadInterface {
    private WebActivity webActivity;
    private Handler mHandler = null;//用于处理消息的Handler

    public AndroidDownLoadInterface(WebActivity webActivity) {
        this.webActivity = webActivity;
    }

    /***
     * 下载功能 js方法
     **/
    @JavascriptInterface
    public void jsDownload(String url, String mediaType) {
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        // The extension gets a leading dot here, so "pdf" becomes ".pdf", and a null mediaType
        // becomes ".null".
        map.put("mediaType", "." + mediaType);
        sendMessage(CallJsDownLoadType.TYPE_DOWNLOAD, map);
    }

    @JavascriptInterface
    public void jsHistoryGo() {
        sendMessage(CallJsDownLoadType.TYPE_HISTORY_GO, null);
    }

    /***
     * 发送消息，交给 WebActivity 的 Handler 处理
     *
     * @param what   区别标志
     * @param object 数据
     */
    private void sendMessage(int what, Object object) {
        // The handler is looked up once and then cached for later calls.
        if (mHandler == null) {
            mHandler = webActivity.getWebJsHandler();
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, object), 0);
    }

    public static String getFileExtension(String url) {
        if (url == null) {
            return "jpeg";
        }
        // Returns the text after the last dot, so "a/b.pdf" gives "pdf" and "b.pdf?x=1" gives
        // "pdf?x=1". A null URL, or one with no dot, gives "jpeg".
        int lastIndexOf = url.lastIndexOf('.');
        if (lastIndexOf == -1) {
            return "jpeg";
        }
        return url.substring(lastIndexOf + 1);
    }
}
