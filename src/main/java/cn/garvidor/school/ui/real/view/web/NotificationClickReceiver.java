/*
 * Broadcast receiver that, on any intent it receives, removes the notification with id 100.
 */
package cn.garvidor.school.ui.real.view.web;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 点击下载通知（"正在下载 点击取消"）时收起该通知
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * 与 DownloadImageOrVideoUtil 发出的下载通知 id 相同
     */
    private static final int DOWNLOAD_NOTIFICATION_ID = 100;

    public NotificationClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If getSystemService returns null, nothing is cancelled; cancelling an id that is not
        // shown has no effect.
        if (manager != null) {
            manager.cancel(DOWNLOAD_NOTIFICATION_ID);
        }
    }
}
