/*
 * Reads the active network from ConnectivityManager and reduces it to a connected flag or a -1/0/1
 * code; a missing service or no active network counts as not connected.
 */
package cn.com.solmerel.bicedu.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的网络：-1 未连接，0 WiFi，1 移动网络（其它类型也按 1）
     */
    public static int whichConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Example: TYPE_WIFI gives 0, while mobile or Ethernet give 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
