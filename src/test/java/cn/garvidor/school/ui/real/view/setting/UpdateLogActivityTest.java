package cn.garvidor.school.ui.real.view.setting;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garvidor.school.R;

/** 更新日志读 assets/updateLog.json；应用里没有这个文件时提示“未找到更新文件”，2 秒后关闭 */
@RunWith(RobolectricTestRunner.class)
public class UpdateLogActivityTest {

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    @Test
    public void missingLogFileClosesAfterTwoSeconds() {
        clearCrashHandler();
        // 真机上开机时间早已过了 2 秒
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        UpdateLogActivity activity = Robolectric.buildActivity(UpdateLogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.activity_update_log_rv)).getAdapter().getItemCount());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }
}
