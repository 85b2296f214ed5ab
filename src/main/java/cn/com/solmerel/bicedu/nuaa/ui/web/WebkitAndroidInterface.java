/*
 * Exposes one JavaScript-callable method that opens the scanner screen from the hosting
 * WebkitActivity. When camera permission is missing, the call only requests the permission with
 * code 10001 and does not open the scanner. Otherwise it starts ScanActivity for a result under
 * the activity's REQUEST_SCAN_CODE.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.solmerel.bicedu.nuaa.ui.scan.ScanActivity;

/**
 * WebkitActivity 的 JS 对象 "android"：openScan 打开扫码（先要相机权限，请求码 10001），
 * 结果由 WebkitActivity 的请求 200 交给页面的 showScanResult。
 */
public class WebkitAndroidInterface {

    /**
     * Request code passed to requestPermissions, so the activity's permission result can be
     * matched against it.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 10001;

    private final WebView mWebView;
    private final WebkitActivity mActivity;

    public WebkitAndroidInterface(WebView webView, WebkitActivity activity) {
        this.mWebView = webView;
        this.mActivity = activity;
    }

    /**
     * Page script can call this method; such calls arrive on the WebView's JavaScript bridge
     * thread, not the UI thread.
     */
    @JavascriptInterface
    public void openScan() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            mActivity.startActivityForResult(new Intent(mActivity, ScanActivity.class), mActivity.REQUEST_SCAN_CODE);
        }
    }
}
