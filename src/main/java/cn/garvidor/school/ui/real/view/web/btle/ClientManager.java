/*
 * Lazily creates one shared BluetoothClient on the first getClient() call, built with the
 * application from ActivityStackManager, and returns that same instance afterwards.
 */
package cn.garvidor.school.ui.real.view.web.btle;

import cn.garvidor.school.helper.ActivityStackManager;

import com.inuker.bluetooth.library.BluetoothClient;

/**
 * 全局唯一的蓝牙客户端
 */
public class ClientManager {

    private static BluetoothClient mClient;

    public static BluetoothClient getClient() {
        if (mClient == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a client.
            synchronized (ClientManager.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(ActivityStackManager.getInstance().getApplication());
                }
            }
        }
        return mClient;
    }
}
