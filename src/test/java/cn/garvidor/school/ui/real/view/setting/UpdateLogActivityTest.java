/*
 * Launches UpdateLogActivity under Robolectric and checks that its list holds exactly one entry
 * with the expected version label. It then advances the main looper three seconds to show the
 * screen is still open afterwards. clearCrashHandler runs both before the launch and after the
 * test.
 */
package cn.garvidor.school.ui.real.view.setting;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garvidor.school.R;

/** 更新日志读应用自带的 assets/updateLog.json，列出其中的版本，不再关闭 */
@RunWith(RobolectricTestRunner.class)
public class UpdateLogActivityTest {

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    @Test
    public void listsTheShippedVersion() {
        clearCrashHandler();
        UpdateLogActivity activity = Robolectric.buildActivity(UpdateLogActivity.class).setup().get();
        RecyclerView log = activity.findViewById(R.id.activity_update_log_rv);
        assertEquals(1, log.getAdapter().getItemCount());
        // Measuring and laying out inside a 1080x1920 frame makes the RecyclerView create and bind
        // its first view holder; without layout it has no children and
        // findViewHolderForAdapterPosition(0) would return null.
        log.measure(0, 0);
        log.layout(0, 0, 1080, 1920);
        TextView version = log.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_activity_update_log_version_name_tv);
        assertEquals("版本 3.4", version.getText().toString());

        // Idling the main looper for three seconds runs any delayed posts, so a timed close would
        // show up in isFinishing().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.isFinishing());
    }
}
