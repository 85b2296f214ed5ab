/*
 * Checks app search in SearchActivity against the cached V2 home data. setUp logs in, clears the
 * search history and caches the home data fetched from CampusServer, because search reads only the
 * cache. The test types a term and expects one matching module, commits the term to history with
 * the search button, and checks that empty text hides the results while the history shows that
 * term. It then searches again, opens the result, and expects WebActivity and a history of two
 * entries.
 */
package cn.garvidor.school.ui.real.view.home;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Type;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.garvidor.school.R;
import cn.garvidor.school.http.ApiRetrofit;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.http.gson.ParameterizedTypeImpl;
import cn.garvidor.school.http.pojo.BaseBean;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.view.web.WebActivity;

/**
 * 应用搜索（SearchActivity）：在缓存的首页模块里按名称或说明查找，搜索词记入历史，
 * 点结果打开该应用。
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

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
        // Clearing the history before each test lets the counts below be exact: one entry after
        // the button, two after opening the result.
        DataManager.getInstance().clearSearchHistory();
        // 首页数据由首页取回后缓存，搜索只读缓存
        String body = ApiRetrofit.getInstance().getApiUserServer().getHomeV2Data("SX2001101").blockingFirst().string();
        Type type = new ParameterizedTypeImpl(BaseBean.class, new Type[]{HomeV2Bean.class});
        BaseBean<HomeV2Bean> home = GsonUtil.getGson().fromJson(body, type);
        DataManager.getInstance().setHomeV2Bean(home.getData());
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    /**
     * Lays the list out at a fixed size so a holder exists at the position, then returns the view
     * with the given id from its item.
     */
    private static TextView row(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void findsModulesByDescriptionKeepsHistoryAndOpensTheResult() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.activity_search_et);
        RecyclerView results = activity.findViewById(R.id.activity_search_result_rv);
        RecyclerView history = activity.findViewById(R.id.activity_search_history_rv);

        // “宿舍”只出现在“报修”的说明里
        search.setText("宿舍");
        // The results are checked right after setText with no button press, so typing alone runs
        // the search and shows the list with one row.
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("报修", row(results, 0, R.id.item_activity_search_content_tv).getText().toString());

        activity.findViewById(R.id.activity_search_tv).performClick();
        // The search button records the current term; the history is then exactly that one term.
        assertEquals(Arrays.asList("宿舍"), DataManager.getInstance().getSearchHistory());
        search.setText("");
        // Empty text hides the result list, and the history list shows its single entry.
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(1, history.getAdapter().getItemCount());

        search.setText("宿舍");
        // The returned view is not used; the call only lays the list out so the holder at position
        // 0 exists for the click.
        row(results, 0, R.id.item_activity_search_content_tv);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Opening the result leaves a second history entry on top of the one the button recorded.
        assertEquals(2, DataManager.getInstance().getSearchHistory().size());
    }
}
