/*
 * Lazily created, process-wide holder for one AMapLocationClient set to high-accuracy mode.
 * getInstance uses double-checked locking on a volatile field, and init builds the client at most
 * once. A failure is logged instead of thrown. If the constructor itself throws, the client stays
 * null and a later init call tries again. Nothing here starts locating.
 */
package cn.garvidor.school.amap;

import android.app.Application;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * 高德定位管理（单例）。同意隐私政策后初始化，建好全局的定位客户端（不自动开始定位）。
 */
public class AMapLocationManager {

    private static final String TAG = "AMapLocationManager";

    /**
     * Volatile, so a thread that reads a non-null reference also sees a fully constructed
     * instance.
     */
    private static volatile AMapLocationManager mAMapLocationManager;

    private AMapLocationClient mLocationClient;

    private AMapLocationManager() {
    }

    public static AMapLocationManager getInstance() {
        if (mAMapLocationManager == null) {
            synchronized (AMapLocationManager.class) {
                if (mAMapLocationManager == null) {
                    mAMapLocationManager = new AMapLocationManager();
                }
            }
        }
        return mAMapLocationManager;
    }

    /**
     * Synchronized together with the null check, so concurrent init calls cannot create two
     * clients.
     */
    public synchronized void init(Application application) {
        if (mLocationClient != null) {
            return;
        }
        try {
            mLocationClient = new AMapLocationClient(application);
            mLocationClient.setLocationOption(new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy));
        } catch (Exception e) {
            Log.e(TAG, "AMapLocationClient init failed", e);
        }
    }
}
