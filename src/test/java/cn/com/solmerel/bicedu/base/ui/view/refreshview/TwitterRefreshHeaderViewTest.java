/*
 * Inflates the refresh header on its own and walks it through pull, refresh and completion by
 * calling its callbacks directly. After each step it checks the hint text and which of arrow,
 * spinner and check mark is visible.
 */
package cn.com.solmerel.bicedu.base.ui.view.refreshview;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.solmerel.bicedu.nuaa.R;

/** 下拉刷新头部：拉到头部高度才提示松手，刷新时转圈，完成时打勾 */
@RunWith(RobolectricTestRunner.class)
public class TwitterRefreshHeaderViewTest {

    @Before
    public void setUp() {
        clearCrashHandler();
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    @Test
    public void headerFollowsThePullAndTheRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated with no parent, since the test changes state through the callbacks rather than
        // through a list.
        TwitterRefreshHeaderView header = (TwitterRefreshHeaderView) LayoutInflater.from(activity)
                .inflate(R.layout.layout_twitter_header, null);
        TextView text = header.findViewById(R.id.tvRefresh);
        // Pixel value of the header height dimension; the two moves below sit one pixel either
        // side of it.
        int height = activity.getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_twitter);

        header.onPrepare();
        // One pixel short keeps the pull hint, and exactly the height switches to release, so the
        // threshold is inclusive. With a 120 px height, 119 pulls and 120 releases.
        header.onMove(height - 1, false, false);
        assertEquals("下拉刷新", text.getText().toString());
        header.onMove(height, false, false);
        assertEquals("释放刷新", text.getText().toString());

        header.onRefresh();
        assertEquals("正在刷新", text.getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.ivArrow).getVisibility());

        header.onComplete();
        // A move after onComplete, here half the height with the second argument true, still shows
        // the completion state, not a pull hint.
        header.onMove(height / 2, true, false);
        assertEquals("刷新完成", text.getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.ivSuccess).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.progressbar).getVisibility());
    }
}
