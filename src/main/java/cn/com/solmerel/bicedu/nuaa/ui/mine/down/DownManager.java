package cn.com.solmerel.bicedu.nuaa.ui.mine.down;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;

/**
 * 新版安装包下载：交给系统的 DownloadManager（通知栏显示进度），下载完成后打开系统的安装界面
 */
public class DownManager {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Only one downloadId is held; each DownAPK call replaces it with the newest download.
     */
    private static DownManager instance = null;

    private long downloadId = -1;

    public static synchronized DownManager getInstance() {
        if (instance == null) {
            instance = new DownManager();
        }
        return instance;
    }

    public void DownAPK(String url) {
        // The application context is used so the receiver and the install screen do not depend on
        // the calling activity.
        final Context context = BaseApplication.mApp.getApplicationContext();
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(HTTP.requestParams(url).getUri()));
        request.setTitle(context.getString(R.string.app_name));
        request.setMimeType(APK_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is the text after the last '/', for example ".../a.apk" gives "a.apk". A
        // url with no '/' uses the whole string, since -1 + 1 = 0.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, url.substring(url.lastIndexOf('/') + 1));
        downloadId = manager.enqueue(request);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The broadcast fires for every finished download on the device; only this one is
                // handled.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistered as soon as this download ends, whether it succeeded or failed.
                context.unregisterReceiver(this);
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                // getUriForDownloadedFile gives null when the download did not succeed.
                if (apk == null) {
                    ToastUtils.showToast("下载失败,请稍后重试!");
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, APK_TYPE);
                // NEW_TASK is needed to start an activity from a non-activity context. The read
                // grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 the flag argument exists. EXPORTED lets the completion broadcast, which
        // comes from the download provider outside this app, reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
