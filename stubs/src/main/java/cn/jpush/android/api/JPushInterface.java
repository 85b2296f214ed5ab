// Stand-in for JPush (cn.jpush.android.api.JPushInterface): plain, contacts no push service; the alias is kept in memory and logged.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_CLICK_ACTION = "cn.jpush.android.intent.NOTIFICATION_CLICK_ACTION";

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushStandIn";
    private static String sAlias;

    /**
     * JPush sends the alias to its server and later reports this sequence's result to a message
     * receiver; in this stub no result is ever reported.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias #" + sequence + " " + alias + " (kept locally, no push service)");
        synchronized (JPushInterface.class) {
            sAlias = alias;
        }
    }

    /** Stand-in only: the alias last set, for tests. */
    public static synchronized String currentAlias() {
        return sAlias;
    }
}
