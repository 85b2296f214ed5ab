package cn.com.solmerel.bicedu.nuaa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NuaaBroadcastReceiver extends BroadcastReceiver {

    private OnReceiveResult onReceiveResult;

    /**
     * 接受消息
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only actions starting with "cn.com.solmerel.nuaa" are forwarded. getResult must have been
        // called first, because the callback is used without a null check.
        if (intent != null && intent.getAction().startsWith("cn.com.solmerel.nuaa")) {
            onReceiveResult.onResult(intent);
        }
    }

    /**
     * 处理返回结果
     */
    public interface OnReceiveResult {
        void onResult(Intent intent);
    }

    public void getResult(OnReceiveResult onReceiveResult) {
        // Replaces any earlier callback.
        this.onReceiveResult = onReceiveResult;
    }
}
