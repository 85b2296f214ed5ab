/*
 * Builds a centered dialog that shows a version name and an update log and runs an APK download
 * through the system DownloadManager. The first tap on the update button enqueues the download and
 * registers an application-context receiver for the completion broadcast. When the broadcast for
 * this download arrives, the receiver unregisters itself and calls onDownloadComplete, which
 * either resets for another attempt or opens the package installer. mDownloadId is the shared
 * state that tells onClick whether to start a download or reopen the installer. setForceUpdate
 * decides whether the dialog can be cancelled, and whether it closes once installing starts.
 */
package cn.garvidor.school.ui.real.view.setting;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.garvidor.school.R;
import cn.garvidor.school.base.BaseDialog;

/**
 * 版本更新对话框：显示版本号与更新日志，“立即更新”用系统下载管理器下载安装包，下载完成后打开安装界面。
 * 强制更新时不能取消，也没有“以后再说”。
 */
public final class UpdateDialog {

    /**
     * Setters return this for chaining, and each applies its value to the views at once.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mNameView;
        private final TextView mContentView;
        private final TextView mUpdateView;
        private final TextView mCloseView;

        private String mDownloadUrl;
        private boolean mForceUpdate;
        /** 正在下载的任务 id，-1 表示未开始 */
        private long mDownloadId = -1;
        private BroadcastReceiver mCompleteReceiver;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_nuaa_update);
            setGravity(Gravity.CENTER);
            mNameView = findViewById(R.id.tv_update_name);
            mContentView = findViewById(R.id.tv_update_content);
            mUpdateView = findViewById(R.id.tv_update_update);
            mCloseView = findViewById(R.id.tv_update_close);
            // Both views send their clicks to onClick below.
            setOnClickListener(mUpdateView, mCloseView);
        }

        public Builder setVersionName(String name) {
            mNameView.setText(name);
            return this;
        }

        public Builder setUpdateLog(String log) {
            mContentView.setText(log);
            // An empty or null log hides the content view instead of leaving a blank area.
            mContentView.setVisibility(TextUtils.isEmpty(log) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            // Forced mode hides the close view and blocks cancelling, so the update button is the
            // only way on; it also keeps the dialog open after the installer starts.
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            setCancelable(!force);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
            } else if (view == mUpdateView) {
                // The button is disabled while a download runs, so the else branch is reached only
                // after onDownloadComplete re-enables it. A tap then re-queries the finished file
                // and reopens the installer without downloading again.
                if (mDownloadId == -1) {
                    download();
                } else {
                    onDownloadComplete((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE));
                }
            }
        }

        private void download() {
            // Without a URL nothing happens and mDownloadId stays -1, so the next tap comes back
            // here.
            if (TextUtils.isEmpty(mDownloadUrl)) {
                return;
            }
            DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl));
            request.setTitle(getString(R.string.app_name));
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file is saved as update.apk in the app-specific external Downloads directory.
            request.setDestinationInExternalFilesDir(getContext(), Environment.DIRECTORY_DOWNLOADS, "update.apk");
            // enqueue returns the id that both the receiver check and onDownloadComplete depend
            // on.
            mDownloadId = manager.enqueue(request);
            // The button shows the downloading label formatted with 0 and stays disabled until the
            // download finishes.
            mUpdateView.setText(getString(R.string.update_downloading, 0));
            mUpdateView.setEnabled(false);

            // The application context is used to both register and unregister, so both calls go to
            // the same context.
            Context appContext = getContext().getApplicationContext();
            mCompleteReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // DownloadManager broadcasts completion for every download, so events for
                    // other ids are ignored and the receiver stays registered.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadId) {
                        return;
                    }
                    // Unregistering before handling makes the receiver act at most once per
                    // download.
                    appContext.unregisterReceiver(this);
                    onDownloadComplete(manager);
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // From API 33 the registerReceiver overload that takes an export flag is used; the
            // completion broadcast comes from the system download service, not from this app.
            if (Build.VERSION.SDK_INT >= 33) {
                appContext.registerReceiver(mCompleteReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(mCompleteReceiver, filter);
            }
        }

        private void onDownloadComplete(DownloadManager manager) {
            // getUriForDownloadedFile returns null when the download did not succeed, and that
            // null is the failure signal here.
            Uri apk = manager.getUriForDownloadedFile(mDownloadId);
            if (apk == null) {
                // 下载失败：允许重新下载
                mDownloadId = -1;
                mUpdateView.setEnabled(true);
                mUpdateView.setText(R.string.update_download_fail);
                return;
            }
            mUpdateView.setEnabled(true);
            mUpdateView.setText(R.string.update_install);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apk, "application/vnd.android.package-archive");
            // NEW_TASK lets startActivity work even when getContext() is not an Activity; the read
            // grant lets the installer open the content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(install);
            // In forced mode the dialog stays up with the install label, so a tap can reopen the
            // installer.
            if (!mForceUpdate) {
                dismiss();
            }
        }
    }
}
