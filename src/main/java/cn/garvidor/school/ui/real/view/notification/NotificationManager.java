/*
 * Lazily builds a single shared holder for one Notification that has a fixed icon, the ticker text
 * "Hello" and its creation time as the timestamp. Creation uses double-checked locking on the
 * class object.
 */
package cn.garvidor.school.ui.real.view.notification;

import android.app.Notification;
import android.content.Context;

import cn.garvidor.school.R;
import cn.garvidor.school.helper.ActivityStackManager;

class NotificationManager{

    /**
     * Declared volatile so that a thread passing the unsynchronized null check in getInstance
     * never sees a partly constructed instance.
     */
    private static volatile NotificationManager mNotificationManager;
    Notification mNotification;

    private NotificationManager() {
        android.app.NotificationManager
                mNotificationManager
                = (android.app.NotificationManager) ActivityStackManager.getInstance().getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        mNotification = new Notification(R.drawable.jpush_notification_icon, "Hello", when);
    }

    public static NotificationManager getInstance(){
        if (mNotificationManager==null){
            synchronized (NotificationManager.class){
                if (mNotificationManager==null){
                    mNotificationManager = new NotificationManager();
                }
            }
        }
        return mNotificationManager;
    }
}
