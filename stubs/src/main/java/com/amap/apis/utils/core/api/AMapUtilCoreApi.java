// Stand-in for AMap location (com.amap.apis.utils.core.api): plain, the collect-info switch is only kept and logged.
package com.amap.apis.utils.core.api;

import android.util.Log;

public final class AMapUtilCoreApi {

    private static volatile boolean sCollectInfoEnable;

    private AMapUtilCoreApi() {
    }

    public static void setCollectInfoEnable(boolean enable) {
        sCollectInfoEnable = enable;
        Log.i("AMapStandIn", "setCollectInfoEnable " + enable);
    }

    public static boolean getCollectInfoEnable() {
        return sCollectInfoEnable;
    }
}
