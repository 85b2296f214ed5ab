/*
 * Sends the app's HTTP calls through xUtils and passes each outcome to a caller's CallBack as one
 * success string or one failure message. GET and POST both go through send, which checks for a
 * network connection and for a stored login cookie, adds headers, then adds query parameters for
 * GET or a form body for POST, or a JSON body when one is given. It reads the JSON response,
 * expected to hold an "e" code, and maps it to onSuccess with the "d" field or onFail with a
 * message. The two image uploads and the file download build on the same requestParams helper.
 * UrlEncodedParamsBody encodes the POST form.
 */
package cn.com.solmerel.bicedu.common.utils.http;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.NetworkUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.SysUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.garvidor.school.http.HttpClient;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.body.RequestBody;
import org.xutils.x;

/**
 * A single shared instance serves the whole app; it keeps no per-request state, so the same object
 * can start any number of requests.
 */
public class HTTP {

    /**
     * The field is volatile so the double-checked locking in getInstance never hands another
     * thread a partly built object.
     */
    private volatile static HTTP instance = null;

    /**
     * The instance is created on the first call; the second null check inside the lock stops two
     * racing threads from each creating one.
     */
    public static HTTP getInstance() {
        if (instance == null) {
            synchronized (HTTP.class) {
                if (instance == null) {
                    instance = new HTTP();
                }
            }
        }
        return instance;
    }

    /**
     * xUtils 请求参数。设了系统属性 school.server.url（与 HttpClient 同一设置）时，代码里写的主机都改发到该地址，
     * 路径和参数不变；未设置或地址无法解析时用原地址
     */
    public static RequestParams requestParams(String url) {
        // HttpUrl.parse returns null for a string it cannot parse, so a malformed URL skips host
        // resolution entirely.
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        HttpUrl resolved = parsed == null ? null : HttpClient.resolveHost(parsed);
        // When resolveHost returns null or the same HttpUrl object, the caller's string is used
        // exactly as written; HttpUrl.toString is used only for a URL that was actually rewritten.
        return new RequestParams(resolved == null || resolved == parsed ? url : resolved.toString());
    }

    public void GET(String url, Map<String, String> headersBody, Map<String, String> paramsBody, String jsonBody, CallBack callBack) {

        LogUtil.e("GET url " + url);
        if (headersBody != null) {
            for (String key : headersBody.keySet()) {
                LogUtil.e("GET headersBody   key " + key);
            }
        }
        if (paramsBody != null) {
            for (String key : paramsBody.keySet()) {
                LogUtil.e("GET paramsBody  +  key " + key);
            }
        }
        // GET and POST log every header and param name before sending, but not their values.
        send(0, url, headersBody, paramsBody, jsonBody, callBack);
    }

    /**
     * POST logs each header and parameter name, not their values, then hands off to send with
     * method code 1.
     */
    public void POST(String url, Map<String, String> headersBody, Map<String, String> paramsBody, String jsonBody, CallBack callBack) {
        LogUtil.e("POST url " + url);
        if (headersBody != null) {
            for (String key : headersBody.keySet()) {
                LogUtil.e("POST headersBody  +  key " + key);
            }
        }
        if (paramsBody != null) {
            for (String key : paramsBody.keySet()) {
                LogUtil.e("POST paramsBody  +  key " + key);
            }
        }


        send(1, url, headersBody, paramsBody, jsonBody, callBack);
    }

    /**
     * fileName is a local file path; the method fails at once with no request when nothing exists
     * there.
     */
    public void UPLOAD_IMAGE(String url, String fileName, final CallBack callBack) {
        File file = new File(fileName);

        if (!file.exists()) {
            if (callBack != null) {
                callBack.onFail("无法找到该图片,请重新选择!");
            }
            return;
        }

        RequestParams params = requestParams(url);
        // Multipart form: a fixed "category" field set to "image" plus the file itself under the
        // field name "upfile".
        params.setMultipart(true);
        params.addBodyParameter("category", "image");
        params.addBodyParameter("upfile", file);

        x.http().post(params, new Callback.CommonCallback<String>() {

            // These fields persist across the callback's calls. onSuccess, onError or onCancelled
            // records the outcome, and onFinished, which xUtils calls last, reports it to the
            // caller once.
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String result) {
                this.result = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                result = "上传失败!";
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                hasError = true;
                result = "上传取消!";
            }

            @Override
            public void onFinished() {
                if (callBack != null) {
                    if (hasError) {
                        callBack.onFail(result);
                    } else {
                        callBack.onSuccess(result);
                    }
                }
            }
        });
    }

    /**
     * The Base64 string is posted unchanged as a JSON request body; the raw response text is
     * passed to the callback without reading the "e" envelope.
     */
    public void UPLOAD_IMAGE_BASE64(String url, String imgBase64Data, final CallBack callBack) {

        RequestParams params = requestParams(url);

        // With null or empty data no request is made and the callback is never called; the user
        // only sees a toast.
        if (!TextUtils.isEmpty(imgBase64Data)) {

            params.setAsJsonContent(true);
            params.setBodyContent(imgBase64Data);

            x.http().post(params, new Callback.CommonCallback<String>() {

                private boolean hasError = false;
                private String result = null;

                @Override
                public void onSuccess(String result) {
                    this.result = result;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    hasError = true;
                    result = "上传失败!";
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    hasError = true;
                    result = "上传取消!";
                }

                @Override
                public void onFinished() {
                    if (callBack != null) {
                        if (hasError) {
                            callBack.onFail(result);
                        } else {
                            callBack.onSuccess(result);
                        }
                    }
                }
            });
        } else {
            ToastUtils.showToast("无法找到该图片,请重新选择!");
        }
    }

    /**
     * Downloads into the xUtils cache directory "download_CAMPUS" and forwards every progress and
     * lifecycle event to downCallback unchanged, when it is not null.
     */
    public void DOWN(String url, DownCallback downCallback) {

        File fileDir = FileUtil.getCacheDir("download_CAMPUS");

        if (!fileDir.exists()) {
            // mkdir creates only this last directory level, so it relies on the cache root already
            // existing.
            fileDir.mkdir();
        }

        RequestParams params = requestParams(url);
        // The URL must contain '/', or substring(-1) throws. The kept part starts with the slash,
        // for example ".../files/a.apk" gives "/a.apk".
        String fileName = url.substring(url.lastIndexOf('/'));
        params.setSaveFilePath(fileDir.getAbsolutePath() + File.separator + fileName);
        // Lets xUtils rename the saved file instead of writing under the name built above.
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                if (downCallback != null) {
                    downCallback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (downCallback != null) {
                    downCallback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (downCallback != null) {
                    downCallback.onCancelled(cex);
                }
            }

            @Override
            public void onFinished() {
                if (downCallback != null) {
                    downCallback.onFinished();
                }
            }

            @Override
            public void onWaiting() {
                if (downCallback != null) {
                    downCallback.onWaiting();
                }
            }

            @Override
            public void onStarted() {
                if (downCallback != null) {
                    downCallback.onStarted();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (downCallback != null) {
                    downCallback.onLoading(total, current, isDownloading);
                }
            }

        });
    }

    /**
     * Method code 0 sends GET and 1 sends POST. Any other code builds the parameters but sends
     * nothing and never calls the callback. The lock covers only building and queuing the request,
     * because xUtils answers later through the callback.
     */
    private synchronized void send(int method, String url, Map<String, String> headersBody, Map<String, String> paramsBody, String jsonBody, final CallBack callBack) {

        // With no connection the caller gets onFail, or a toast when there is no callback, and
        // nothing is sent.
        if (!NetworkUtils.isConnected(BaseApplication.mApp)) {
            if (callBack != null) {
                callBack.onFail("当前无网络连接!请检查网络!");
            } else {
                Toast.makeText(BaseApplication.mApp, "当前无网络连接!请检查网络!", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        final RequestParams params = requestParams(url);

        // Requests to these addresses are sent without the login cookie
        if (!url.contains("https://m.campus.example/a_campus/api/login/index") &&
                !url.contains("https://m.campus.example/a_campus/api/sso/login") &&
                !url.contains("https://m.campus.example/campusapp/wap/yzm/xgh2imei") &&
                !url.contains("https://m.campus.example/campusapp/wap/yzm/send") &&
                !url.contains("https://m.campus.example/campusapp/wap/yzm/valid") &&
                !url.contains("https://m.campus.example/a_campus/api/login/logout") &&
                !url.contains("https://m.campus.example/a_campus/api/sso/logout") &&
                !url.contains("https://m.campus.example/campusapp/wap/default/index") &&
                !url.contains("https://m.campus.example/campusapp/wap/mine/index") &&
                !url.contains("https://m.campus.example/campusapp/wap/feedback/save") &&
                !url.contains("https://m.school.example/app/wap/find/index") &&
                !url.contains("https://m.campus-portal.example/campusapp/wap/install-stat/insert") &&
                !url.contains("https://m.campus-portal.example/campusapp/wap/default/start-banner") &&
                !url.contains("https://m.campus.example/campusapp/wap/install-stat/stat") &&
                !url.contains("https://m.campus-portal.example/campusapp/api/setting/index") &&
                !url.contains("https://m.campus-portal.example/campusapp/wap/default/foot-menu-info") &&
                !url.contains("https://m.campus.example/a_campus/api/card/access-token") &&
                !url.contains("https://m.campus.example/a_campus/api/card/access-token") &&
                !url.contains("https://face.campus.example/api/third/get-token") &&
                !url.contains("https://face.campus.example/api/face/search")) {

            // The cookie saved at login is required for every other URL. An empty value stops the
            // request with a "not logged in" failure.
            String cookie = (String) SPUtils.getUserInfo(x.app(), "Cookie", "");
            if (cookie.isEmpty()) {
                if (callBack != null) {
                    callBack.onFail("您尚未登录!");
                }
                return;
            } else {
                params.addHeader("Cookie", cookie);
            }
        }

        // Caller headers are added after the cookie, so a caller may add its own Cookie header on
        // top of the stored one.
        if (headersBody != null && !headersBody.isEmpty()) {
            for (Map.Entry<String, String> entry : headersBody.entrySet()) {
                params.addHeader(entry.getKey(), entry.getValue());
            }
        }

        if (paramsBody != null && !paramsBody.isEmpty()) {
            // GET places parameters in the query string, and POST encodes them as a urlencoded
            // form body.
            switch (method) {
                case 0:
                    for (Map.Entry<String, String> entry : paramsBody.entrySet()) {
                        params.addQueryStringParameter(entry.getKey(), entry.getValue());
                    }
                    break;
                case 1:
                    // If the body cannot be built, the caller gets onFail, but the request is
                    // still sent, so the callback may also fire again later.
                    try {
                        params.setRequestBody(new UrlEncodedParamsBody(paramsBody, "utf-8"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onFail("数据错误！");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // A non-empty jsonBody is also written as the request body; for POST it goes on the same
        // params as any form body set above.
        if (!TextUtils.isEmpty(jsonBody)) {
            params.setAsJsonContent(true);
            params.setBodyContent(jsonBody);
        }

        // Marks every request as an XMLHttpRequest-style call for the server.
        params.addHeader("x-requested-with", "XMLHttpRequest");

        Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {

            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String s) {
                LogUtil.e("HTTP -- > result " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws JSONException when "e" is missing, so such a response counts
                    // as a parse failure. For example {"e":0,"d":{"id":1}} gives
                    // onSuccess("{\"id\":1}"), and a missing "d" gives an empty string.
                    if (jsonObject.getInt("e") == 0) {
                        hasError = false;
                        result = jsonObject.optString("d");
                    } else if (10013 == jsonObject.optInt("e")) {
                        hasError = true;
                        result = "登录已失效,请重新登录!";
                        SysUtils.clearUserConfig(BaseApplication.mApp.getApplicationContext());
                    } else {
                        hasError = true;
                        // For any other non-zero code, the server's "m" message becomes the
                        // failure text, or an empty string if "m" is missing.
                        result = jsonObject.optString("m");
                    }

                } catch (JSONException e) {
                    hasError = true;
                    result = "数据解析失败!";
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Transport errors and HTTP error statuses reported by xUtils all collapse into
                // one generic network-error message.
                hasError = true;
                result = "网络链接错误！清稍后尝试！";
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            // Runs after every outcome, so each request reaches the caller once, with either
            // onSuccess or onFail.
            @Override
            public void onFinished() {
                if (callBack != null) {
                    if (hasError) {
                        callBack.onFail(result);
                    } else {
                        callBack.onSuccess(result);
                    }
                }
            }
        };

        switch (method) {
            case 0:
                x.http().get(params, commonCallback);
                break;
            case 1:
                x.http().post(params, commonCallback);
                break;
            default:
                break;
        }
    }

    /**
     * A non-static inner class, so creating it needs an HTTP instance.
     */
    public class UrlEncodedParamsBody implements RequestBody {

        private String charset = "UTF-8";
        private byte[] content;

        /**
         * 以urlencoded方式提交表单键值对
         *
         * @param params  form键值对
         * @param charset 参数字符编码
         * @throws IOException
         */
        public UrlEncodedParamsBody(Map<String, String> params, String charset) throws IOException {
            // A null or empty charset keeps the "UTF-8" default. That name is used for getBytes
            // and for the Content-Type header.
            if (!TextUtils.isEmpty(charset)) {
                this.charset = charset;
            }
            StringBuilder sb = new StringBuilder();
            if (params != null) {

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    // Entries with an empty name or a null value are dropped. For example {a:"1",
                    // b:null, "":"x", c:"2"} encodes as a=1&c=2, in the map's iteration order.
                    if (TextUtils.isEmpty(name) || value == null) {
                        continue;
                    }

                    if (sb.length() > 0) {
                        sb.append("&");
                    }

                    sb.append(Uri.encode(name, this.charset));
                    sb.append("=");
                    sb.append(Uri.encode(value, this.charset));
                }
            }
            // An unknown charset name makes getBytes throw UnsupportedEncodingException, an
            // IOException, which is why the constructor declares it.
            content = sb.toString().getBytes(this.charset);
        }

        @Override
        public long getContentLength() {
            return content.length;
        }

        @Override
        public String getContentType() {
            return "application/x-www-form-urlencoded;charset=" + charset;
        }

        /**
         * The content type is fixed by getContentType, so values passed here are ignored.
         */
        @Override
        public void setContentType(String contentType) {

        }

        @Override
        public void writeTo(OutputStream sink) throws IOException {
            // Writes the prepared bytes at once and flushes them, so the body can be written again
            // with the same result.
            sink.write(content);
            sink.flush();
        }
    }


}
