/*
 * Hosts a NewsFragment for column "11" inside a CopyActivity, waits for the three articles the
 * running CampusServer returns, and checks the first title. Clicking that row must start
 * WebActivity with a ModuleBean whose redirect points into the bundled Vue page's campus
 * information route. The crash handler is cleared once per class and again after each test, while
 * the server and the DataManager login are created fresh for each test.
 */
package cn.garvidor.school.ui.real.view.home2;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garvidor.school.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.demo.activity.CopyActivity;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.view.web.WebActivity;

/**
 * 首页资讯栏目（NewsFragment，HomeV3Fragment 每个栏目一页）：列出该栏目的文章，
 * 点文章打开本地资讯页的对应文章。
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private CampusServer mServer;

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    @Test
    public void columnListsItsArticlesAndOpensOne() throws Exception {
        NewsFragment fragment = new NewsFragment();
        // Set before commitNow, which creates the fragment's view.
        fragment.setColumnId("11");
        CopyActivity activity = Robolectric.buildActivity(CopyActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView is not null on the next lines.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.getView().findViewById(R.id.fragment_nuaa_news_rv);
        // Three is the number of articles expected for column "11".
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A layout pass is needed before view holders exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_fragment_news_title_tv);
        assertEquals("学校举行2026级新生开学典礼", title.getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets work posted by the click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        ModuleBean module = web.getParcelableExtra("KEY_WEB_CONTENT");
        // Only the route prefix is checked; the part after it that picks the article is not
        // asserted.
        assertTrue(module.getRedirect().startsWith("file:///android_asset/vue/index.html#/CampusInformationIndex/"));
    }
}
