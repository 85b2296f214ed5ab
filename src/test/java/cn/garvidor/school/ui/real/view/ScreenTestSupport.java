/*
 * Static helpers shared by the screen tests. clearCrashHandler and logout reset process-wide state
 * before and after a test: the default uncaught-exception handler, the user info in DataManager,
 * and the stub server's login cookie. waitFor polls a condition in real time while also moving the
 * Robolectric main looper forward, so replies that arrive on other threads can be handled on the
 * main thread. confirmButton finds the confirm view of a message dialog that is still showing.
 */
package cn.garvidor.school.ui.real.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.robolectric.shadows.ShadowDialog;

import cn.garvidor.school.R;
import cn.garvidor.school.http.cookie.CookieJarImpl;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/** 界面测试共用：等网络结果回到主线程，找正在显示的消息对话框的确定按钮 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /**
     * MainApplication 注册 CrashHandler，它拒绝重复注册；每个测试都会新建 Application，
     * 所以测试前后把默认异常处理清掉。
     */
    public static void clearCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * 测试后退出登录并丢掉替身服务端的登录 Cookie：DataManager 和 Cookie 库都是进程内单例，
     * 否则登录状态和旧令牌会带到后面的测试（下一个替身服务端也在 127.0.0.1）。
     */
    public static void logout() {
        DataManager.getInstance().setUserInfo(new UserInfoBean());
        HttpUrl server = HttpUrl.get("http://127.0.0.1/");
        CookieJarImpl.getInstance().saveFromResponse(server,
                Collections.singletonList(Cookie.parse(server, "school_token=; Max-Age=0; Path=/")));
    }

    /** 一边让主线程处理消息（界面时钟随之前进），一边等条件成立（最多约 5 秒） */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms real sleep plus 25 ms of looper time, about 5 seconds in
        // total; the loop stops early as soon as the condition holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // The condition is evaluated once more after the loop, so the test fails here if it never
        // became true.
        assertTrue(done.getAsBoolean());
    }

    /** 正在显示的消息对话框的确定按钮；没有时为 null */
    public static View confirmButton() {
        // Dialogs that were shown and later dismissed stay in the list, so each one is also
        // checked for isShowing; the first showing dialog that has the confirm view wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View confirm = dialog.findViewById(R.id.tv_ui_confirm);
            if (dialog.isShowing() && confirm != null) {
                return confirm;
            }
        }
        return null;
    }
}
