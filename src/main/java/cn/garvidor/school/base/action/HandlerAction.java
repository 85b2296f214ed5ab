/*
 * Schedules Runnables on one main-Looper Handler shared by every implementer, tagging each post
 * with the implementer as token so all of its pending tasks can be cleared at once.
 */
package cn.garvidor.school.base.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 *    desc   : Handler 意图：所有任务都以当前对象为 token，界面销毁时一并移除
 */
public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    default Handler getHandler() {
        return HANDLER;
    }

    default boolean post(Runnable r) {
        return postDelayed(r, 0);
    }

    default boolean postDelayed(Runnable r, long delayMillis) {
        // Negative delays are clamped, so -500 becomes an immediate post.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return postAtTime(r, SystemClock.uptimeMillis() + delayMillis);
    }

    /** @param uptimeMillis 开机以来的绝对时间（SystemClock.uptimeMillis 的时基） */
    default boolean postAtTime(Runnable r, long uptimeMillis) {
        return HANDLER.postAtTime(r, this, uptimeMillis);
    }

    default void removeCallbacks(Runnable r) {
        // No token is passed, so r is removed whichever implementer posted it.
        HANDLER.removeCallbacks(r);
    }

    default void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}
