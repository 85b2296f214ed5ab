package cn.garvidor.school.ui.real.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import cn.garvidor.school.R;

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

    /** 一边让主线程处理消息，一边等条件成立（最多约 5 秒） */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** 正在显示的消息对话框的确定按钮；没有时为 null */
    public static View confirmButton() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View confirm = dialog.findViewById(R.id.tv_ui_confirm);
            if (dialog.isShowing() && confirm != null) {
                return confirm;
            }
        }
        return null;
    }
}
