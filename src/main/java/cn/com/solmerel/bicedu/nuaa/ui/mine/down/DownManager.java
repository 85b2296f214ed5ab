package cn.com.solmerel.bicedu.nuaa.ui.mine.down;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;

/**
 * 新版本安装包的下载：交给系统的 DownloadManager（通知栏显示进度），下载完成后打开安装界面
 */
public class DownManager {

    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static DownManager mDownManager;

    private long mDownloadId = -1;

    public static synchronized DownManager getInstance() {
        if (mDownManager == null) {
            mDownManager = new DownManager();
        }
        return mDownManager;
    }

    private DownManager() {
    }

    public void DownAPK(String url) {
        Context context = BaseApplication.mApp;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(APK_MIME);
        request.setTitle("正在下载新版本");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
        mDownloadId = manager.enqueue(request);
        context.registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ToastUtils.showToast("正在下载新版本...");
    }

    private final BroadcastReceiver mCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2) != mDownloadId) {
                return;
            }
            context.unregisterReceiver(this);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri apk = manager.getUriForDownloadedFile(mDownloadId);
            if (apk == null) {
                ToastUtils.showToast("下载失败！");
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apk, APK_MIME);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    };
}
