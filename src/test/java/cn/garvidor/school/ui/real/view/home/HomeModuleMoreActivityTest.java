/*
 * Tests the "my apps" editor, HomeModuleMoreActivity. setUp logs in a fixed account and stores the
 * V2 home data fetched from CampusServer in DataManager; the first test expects the editor's sort
 * list to hold exactly as many rows as that cached module list. One test adds a module from a
 * category, taps the title bar's right view, and checks the result code 3001, a single USER_CONFIG
 * request recorded by the stub store, and the cache growing by one with the new module last. The
 * other moves the first item one step down through the adapter and checks the cached order after
 * saving.
 */
package cn.garvidor.school.ui.real.view.home;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;

import java.lang.reflect.Type;
import java.util.List;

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
import cn.garvidor.school.stub.server.CampusStore;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/**
 * 编辑“我的应用”（HomeModuleMoreActivity）：编辑模式里点分类下未添加的应用把它加进来，
 * 点“完成”把新的列表交给服务端，成功后更新缓存并以 3001 关闭。
 */
@RunWith(RobolectricTestRunner.class)
public class HomeModuleMoreActivityTest {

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
        // The V2 home data is fetched synchronously and parsed as BaseBean<HomeV2Bean>; only its
        // data part goes into the cache.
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
     * Measuring with zero specs and laying out at 1080 x 1920 binds the holders; the click fails
     * with an exception if the position has no holder after layout.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void addedModuleIsSavedOnTheServerAndInTheCache() throws Exception {
        // before is the cached module count when the editor opens; the sort list must start with
        // exactly that many rows.
        int before = DataManager.getInstance().getHomeV2Bean().getModuleList().size();
        HomeModuleMoreActivity activity = Robolectric.buildActivity(HomeModuleMoreActivity.class).setup().get();
        RecyclerView sort = activity.findViewById(R.id.activity_home_module_more_sort_rv);
        assertEquals(before, sort.getAdapter().getItemCount());

        // 分类“生活”里的“报修”还没有添加
        clickRow(activity.findViewById(R.id.activity_home_module_more_type_rv), 1);
        RecyclerView detail = activity.findViewById(R.id.activity_home_module_more_detail_rv);
        clickRow(detail, 1);
        assertEquals(before + 1, sort.getAdapter().getItemCount());

        ((TitleBar) activity.findViewById(R.id.activity_home_module_more_title_bar)).getRightView().performClick();
        waitFor(activity::isFinishing);
        assertEquals(3001, shadowOf(activity).getResultCode());

        // received returns the request bodies the stub store recorded for USER_CONFIG; exactly one
        // save is expected, sent for the logged-in account under "xgh".
        List<JsonObject> saved = mServer.store().received(CampusStore.USER_CONFIG);
        assertEquals(1, saved.size());
        assertEquals("SX2001101", saved.get(0).get("xgh").getAsString());
        // The sent moduleid string must contain the text "108-".
        assertTrue(saved.get(0).get("moduleid").getAsString().contains("108-"));
        List<ModuleBean> cached = DataManager.getInstance().getHomeV2Bean().getModuleList();
        assertEquals(before + 1, cached.size());
        // The added module is stored at index before, the end of the cached list; for example with
        // 6 modules cached it sits at index 6 of 7.
        assertEquals("报修", cached.get(before).getName());
    }

    @Test
    public void aModuleDraggedOneStepKeepsItsNewPlace() throws Exception {
        List<ModuleBean> modules = DataManager.getInstance().getHomeV2Bean().getModuleList();
        String first = modules.get(0).getName();
        String second = modules.get(1).getName();
        HomeModuleMoreActivity activity = Robolectric.buildActivity(HomeModuleMoreActivity.class).setup().get();
        RecyclerView sort = activity.findViewById(R.id.activity_home_module_more_sort_rv);
        // as the drag helper reports one step down
        ((HomeModuleMoreSortAdapter) sort.getAdapter()).onItemMove(0, 1);

        ((TitleBar) activity.findViewById(R.id.activity_home_module_more_title_bar)).getRightView().performClick();
        // Only the cached order is checked; the save request itself is covered by the other test.
        waitFor(activity::isFinishing);
        List<ModuleBean> cached = DataManager.getInstance().getHomeV2Bean().getModuleList();
        assertEquals(second, cached.get(0).getName());
        assertEquals(first, cached.get(1).getName());
    }
}
