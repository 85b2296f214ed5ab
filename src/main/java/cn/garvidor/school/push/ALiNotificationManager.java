/*
 * Registers one high-importance notification channel on Android 8.0 (API 26) and later, reached
 * through a lazily created singleton. `init` checks the SDK level and passes a fixed channel id
 * and name to `createNotificationChannel`. That method builds the channel with a description, red
 * lights and a vibration pattern, then hands it to the system `NotificationManager`. No state is
 * kept between calls apart from the singleton itself.
 */
package cn.garvidor.school.push;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

public class ALiNotificationManager {

    private static ALiNotificationManager mInstance;

    private ALiNotificationManager() {

    }

    public static ALiNotificationManager getInstance(){
        if (mInstance == null) {
            synchronized (ALiNotificationManager.class) {
                if (mInstance == null) {
                    mInstance = new ALiNotificationManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context){
        // Notification channels exist only from API 26, so on older devices `init` does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1";
            String channelName = "SchoolChannel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            createNotificationChannel(context, channelId, channelName, importance);
        }
    }

    /**
     * 创建通知通道
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription("学校推送");
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        // The first value is the delay before vibrating, and the values after it alternate between
        // on and off, all in milliseconds: wait 100, vibrate 200, pause 300, vibrate 400, and so
        // on.
        channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registering a channel whose id already exists does not create a second one.
        notificationManager.createNotificationChannel(channel);
    }


}
