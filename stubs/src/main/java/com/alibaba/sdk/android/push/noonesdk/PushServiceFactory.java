// Stand-in for Aliyun push (com.alibaba.sdk.android.push): plain, registers nothing remote; the
// device's aliases are kept in memory and every call is logged.
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public final class PushServiceFactory {

    private static final String TAG = "PushStandIn";
    private static final LocalPushService SERVICE = new LocalPushService();

    private PushServiceFactory() {
    }

    public static void init(Application application) {
        Log.i(TAG, "init " + (application == null ? null : application.getPackageName()));
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    /**
     * Every callback here runs at once on the calling thread, before the method returns, whereas
     * the Aliyun SDK answers asynchronously after a round trip to its server.
     */
    private static final class LocalPushService implements CloudPushService {
        private final Set<String> mAliases = new LinkedHashSet<>();

        @Override
        public void register(Context context, CommonCallback callback) {
            Log.i(TAG, "register (no remote registration)");
            callback.onSuccess("");
        }

        @Override
        public synchronized void addAlias(String alias, CommonCallback callback) {
            Log.i(TAG, "addAlias " + alias);
            if (TextUtils.isEmpty(alias)) {
                callback.onFailed("ILLEGAL_ARGUMENT", "alias is empty");
                return;
            }
            mAliases.add(alias);
            callback.onSuccess(alias);
        }

        @Override
        public synchronized void listAliases(CommonCallback callback) {
            String aliases = TextUtils.join(",", mAliases);
            Log.i(TAG, "listAliases " + aliases);
            callback.onSuccess(aliases);
        }

        @Override
        public synchronized void removeAlias(String alias, CommonCallback callback) {
            Log.i(TAG, "removeAlias " + alias);
            if (alias == null) {
                mAliases.clear();
            } else {
                mAliases.remove(alias);
            }
            callback.onSuccess(alias);
        }
    }
}
