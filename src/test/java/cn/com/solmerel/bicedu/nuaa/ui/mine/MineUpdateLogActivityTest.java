/*
 * Builds MineUpdateLogActivity under Robolectric and checks that its RecyclerView lists exactly
 * one entry, whose version reads 3.4. The crash handler is cleared before and after each test.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.solmerel.bicedu.nuaa.R;

/** 更新日志：读 assets 里的 upDateLog.json，列出其中的版本 */
@RunWith(RobolectricTestRunner.class)
public class MineUpdateLogActivityTest {

    @Before
    public void setUp() {
        clearCrashHandler();
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    @Test
    public void listsTheShippedEntry() {
        MineUpdateLogActivity activity = Robolectric.buildActivity(MineUpdateLogActivity.class).setup().get();
        RecyclerView log = activity.findViewById(R.id.activity_mine_setup_update_log_rv);
        assertEquals(1, log.getAdapter().getItemCount());
        // Reading getChildAt(0) relies on setup having laid out and bound the first row, and the
        // count above comes from the adapter.
        TextView version = log.getChildAt(0).findViewById(R.id.item_mine_update_log_versionName_tv);
        assertEquals("3.4", version.getText().toString());
    }
}
