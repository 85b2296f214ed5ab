/*
 * Handles push broadcasts by action name. A custom message or an opened notification starts
 * EmptyActivity. The started Intent carries a "data" text and a copy of all the broadcast's
 * extras. Registration, notification-received and connection broadcasts only read their extra and
 * drop the value, and the rich-push callback does nothing. Any exception, such as the
 * NullPointerException from a broadcast with no extras bundle, is caught and ignored. printBundle
 * turns every extra into readable text.
 */
package cn.com.solmerel.bicedu.nuaa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.solmerel.bicedu.nuaa.ui.EmptyActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // The constant string is the receiver of equals, so an Intent with a null action
            // matches no branch and does not throw.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                bundle.getString("cn.jpush.android.REGISTRATION_ID");

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Intent msgIntent = new Intent(context, EmptyActivity.class);
                // The "data" extra combines a fixed prefix with the message text. putExtras then
                // copies the whole original bundle as well.
                msgIntent.putExtra("data", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                msgIntent.putExtras(bundle);
                // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP
                // removes any activities above an existing EmptyActivity in its task.
                msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(msgIntent);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Intent notifyIntent = new Intent(context, EmptyActivity.class);
                notifyIntent.putExtra("data", "[MyReceiver] 用户点击打开了通知");
                notifyIntent.putExtras(bundle);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(notifyIntent);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            }
        } catch (Exception e) {

        }

    }

    // 拼接所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A null or empty EXTRA adds no lines at all.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }

                try {
                    // EXTRA holds a JSON object, and each of its fields becomes a separate line.
                    // For {"a":"1","b":"2"} the lines are "value: [a - 1]" and "value: [b - 2]".
                    // If the text is not valid JSON, the JSONObject constructor throws and nothing
                    // is added for this key.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
