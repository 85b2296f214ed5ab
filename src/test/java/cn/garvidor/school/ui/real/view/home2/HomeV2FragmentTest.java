/*
 * Exercises the V2 home tab, HomeV2Fragment, inside the main HomeActivity against CampusServer.
 * setUp fixes the device id and clears the date the advert was last shown; each test then calls
 * openHome with an account, or null for a guest, which builds the activity and keeps the
 * HomeV2Fragment it finds. Most tests wait for server data to fill a list, clear recorded activity
 * starts, tap a row or view, and read the next started intent through nextWebUrl, which asserts it
 * targets WebActivity and returns the module's redirect. Other tests cover the scan relay, guest
 * login, the first-run guide, the module editor round trip and the update dialog.
 */
package cn.garvidor.school.ui.real.view.home2;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.garvidor.school.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2Bean;
import cn.garvidor.school.ui.real.bean.HomeV2ScheduleItemBean;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.MoreBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.home.HomeModuleMoreActivity;
import cn.garvidor.school.ui.real.view.home.ModuleAdapter;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.com.solmerel.bicedu.nuaa.ui.scan.ScanActivity;
import cn.garvidor.school.ui.real.view.user.LoginActivity;
import cn.garvidor.school.ui.real.view.scan.ScanTempActivity;
import cn.garvidor.school.ui.real.view.web.WebActivity;
import cn.garvidor.school.utils.DateUtil;

/** 首页标签（HomeActivity 第 0 页）：登录用户的日程、业务通办、广告，模块、扫码和菜单打开的页面 */
@RunWith(RobolectricTestRunner.class)
public class HomeV2FragmentTest {

    private CampusServer mServer;
    /**
     * mHome and mFragment are set by openHome; view() and nextWebUrl need it to have run first.
     */
    private HomeActivity mHome;
    private HomeV2Fragment mFragment;

    @BeforeClass
    public static void beforeClass() {
        clearCrashHandler();
    }

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
        DataManager.getInstance().setDeviceId("robolectric-device");
        // 今天还没看过广告
        DataManager.getInstance().setSystemSetting(DataManager.getInstance().getSystemSetting().setShowAdDate(""));
    }

    /** 以该账号登录（null 为游客）后打开首页 */
    private void openHome(String account) {
        // With null, DataManager keeps the empty user info that the previous test's logout left,
        // so the home opens as a guest.
        if (account != null) {
            LoginSuccessBean bean = new LoginSuccessBean();
            bean.setAccount(account);
            DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean));
        }
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // mFragment is set to the last HomeV2Fragment found; if none is attached it keeps its
        // earlier value.
        for (Fragment fragment : mHome.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeV2Fragment) {
                mFragment = (HomeV2Fragment) fragment;
            }
        }
    }

    @After
    public void tearDown() {
        logout();
        mServer.stop();
        clearCrashHandler();
    }

    private View view(int id) {
        return mFragment.getView().findViewById(id);
    }

    /**
     * Lays the list out at a fixed 1080 x 1920 so holders are bound, then returns the item view at
     * the position for clicking.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** 引导层（newbieguide 的 GuideLayout）在最上面 */
    private static boolean isGuide(ViewGroup decor) {
        // The guide counts as shown only when the decor view's last child, the one drawn on top,
        // has the simple class name GuideLayout.
        return "GuideLayout".equals(decor.getChildAt(decor.getChildCount() - 1).getClass().getSimpleName());
    }

    /** 下一个被启动的网页界面所开的地址 */
    private String nextWebUrl() {
        // The intent is the next start the activity recorded; tests clear earlier starts first so
        // it belongs to the tap just made.
        Intent intent = shadowOf(mHome).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.<ModuleBean>getParcelableExtra(OpenApplicationManager.KEY_WEB_CONTENT).getRedirect();
    }

    @Test
    public void showsTheUsersScheduleBusinessAndTodaysAdvert() throws Exception {
        openHome("SX2001101");
        RecyclerView schedule = (RecyclerView) view(R.id.fragment_home_schedule_rv);
        // The schedule arrives from the server; two day groups are expected, and the first is
        // Monday with its first entry's text.
        waitFor(() -> schedule.getAdapter().getItemCount() == 2);
        HomeScheduleAdapter adapter = (HomeScheduleAdapter) schedule.getAdapter();
        HomeV2ScheduleItemBean monday = adapter.getData().get(0);
        assertEquals("星期一", monday.getTitle());
        assertEquals("高等数学 A(2) · 教1-201", monday.getScheduleItemListList().get(0).getContent());
        assertEquals(View.VISIBLE, view(R.id.fragment_home_schedule_ll).getVisibility());
        // Starts recorded while the screen was built are cleared before the schedule title is
        // tapped.
        shadowOf(mHome).clearNextStartedActivities();
        view(R.id.fragment_home_schedule_tv).performClick();
        assertEquals(mServer.url() + "/page/schedule", nextWebUrl());

        // 业务通办：账号的事项进卡片右侧
        waitFor(() -> view(R.id.ywtb_right_ll).getVisibility() == View.VISIBLE);
        String firstTitle = ((TextView) view(R.id.ywtb_title_1_tv)).getText().toString();
        assertTrue(firstTitle.length() > 0);

        // 登录用户当天第一次打开首页：弹出广告并记下日期
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog advert = ShadowDialog.getLatestDialog();
        assertTrue(advert.findViewById(R.id.content_iv) != null);
        // After showing, the stored date equals today's DateUtil string.
        assertEquals(DateUtil.getDateStrYMD(), DataManager.getInstance().getSystemSetting().getShowAdDate());
        shadowOf(mHome).clearNextStartedActivities();
        advert.findViewById(R.id.content_iv).performClick();
        assertEquals(mServer.url() + "/page/advert-orientation", nextWebUrl());
    }

    @Test
    public void moduleAndMenuTapsOpenTheirPages() throws Exception {
        openHome("SX2001101");
        RecyclerView modules = (RecyclerView) view(R.id.fragment_home_module_rv);
        waitFor(() -> modules.getAdapter() != null && modules.getAdapter().getItemCount() > 1);
        ModuleBean first = ((ModuleAdapter) modules.getAdapter()).getData().get(0);
        String url = first.getRedirect();
        shadowOf(mHome).clearNextStartedActivities();
        row(modules, 0).performClick();
        assertEquals(url, nextWebUrl());

        // 右上角菜单：通讯录
        view(R.id.fragment_home_menu_top_iv).performClick();
        // The popup is the latest PopupWindow the application shadow recorded; its address book
        // row opens a fixed external URL, not one on the stub server.
        PopupWindow popup = shadowOf(mHome.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_home_menu_address_book_ll).performClick();
        assertEquals("https://app.school.example/app/tongxunlu", nextWebUrl());
    }

    @Test
    public void scanResultOpensTheScannedLinkOrReportsAnUnknownCode() throws Exception {
        openHome("SX2001101");
        // Camera permission is granted before the tap, and the tap must then start
        // ScanTempActivity for a result.
        shadowOf(mHome.getApplication()).grantPermissions("android.permission.CAMERA");
        view(R.id.fragment_home_scan_ll).performClick();
        Intent toScanTemp = shadowOf(mHome).getNextStartedActivityForResult().intent;
        assertEquals(ScanTempActivity.class.getName(), toScanTemp.getComponent().getClassName());

        // 扫码中转页打开相机页；相机页交回结果，中转页原样交给首页
        ScanTempActivity temp = Robolectric.buildActivity(ScanTempActivity.class, toScanTemp).setup().get();
        Intent toCamera = shadowOf(temp).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), toCamera.getComponent().getClassName());
        // The camera result is faked with result_type and result_string extras; here the string is
        // a page on the stub server.
        Intent scanned = new Intent().putExtra("result_type", 1).putExtra("result_string", mServer.url() + "/page/scanned");
        shadowOf(temp).receiveResult(toCamera, Activity.RESULT_OK, scanned);
        assertTrue(temp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(temp).getResultCode());

        // The relay's result intent is passed to the home unchanged, so the home receives the
        // camera's extras.
        shadowOf(mHome).receiveResult(toScanTemp, Activity.RESULT_OK, shadowOf(temp).getResultIntent());
        assertEquals(mServer.url() + "/page/scanned", nextWebUrl());

        // 不是链接的码：提示无法识别，不开页面
        view(R.id.fragment_home_scan_ll).performClick();
        Intent again = shadowOf(mHome).getNextStartedActivityForResult().intent;
        // Recorded starts are cleared before the result arrives, so a null next activity proves
        // that no page was opened.
        shadowOf(mHome).clearNextStartedActivities();
        shadowOf(mHome).receiveResult(again, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 2).putExtra("result_string", "6901234567892"));
        assertEquals(null, shadowOf(mHome).getNextStartedActivity());
        TextView hint = ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message);
        assertEquals("无法识别二维码", hint.getText().toString());
    }

    @Test
    public void healthAndBusinessCardsOpenTheirPages() throws Exception {
        openHome("SX2001101");
        // 健康打卡卡片：应用格子开应用，"更多"进全部应用页（只列这一组）
        RecyclerView yqfk = (RecyclerView) view(R.id.fragment_home_yqfk_app_rv);
        // The card's grid fills after the server replies; its first app opens its own redirect.
        waitFor(() -> yqfk.getAdapter().getItemCount() > 0);
        assertEquals("健康打卡", ((TextView) view(R.id.fragment_home_yqfk_title_tv)).getText().toString());
        ModuleBean app = ((HomeYqfkAppAdapter) yqfk.getAdapter()).getData().get(0);
        shadowOf(mHome).clearNextStartedActivities();
        row(yqfk, 0).performClick();
        assertEquals(app.getRedirect(), nextWebUrl());

        view(R.id.fragment_home_yqfk_hint_tv).performClick();
        // The hint view starts ModuleAllActivity with a MoreBean under the extra "name", carrying
        // this group's type name and its modules in the same order as the grid.
        Intent all = shadowOf(mHome).getNextStartedActivity();
        assertEquals(ModuleAllActivity.class.getName(), all.getComponent().getClassName());
        MoreBean more = all.getParcelableExtra("name");
        assertEquals("健康打卡", more.getTypeName());
        assertEquals(app.getRedirect(), more.getModules().get(0).getRedirect());

        // 业务通办卡片：标题进办事大厅，每一行开自己的事项
        waitFor(() -> view(R.id.ywtb_right_ll).getVisibility() == View.VISIBLE);
        view(R.id.ywtb_ll).performClick();
        // The card title opens an external login link, checked by prefix only.
        assertTrue(nextWebUrl().startsWith("https://ehall.school.example/api/login/app-login"));
        view(R.id.ywtb_1_ll).performClick();
        // Row 1 opens a page on the stub server, and row 2 must open a different URL than row 1.
        String first = nextWebUrl();
        assertTrue(first.startsWith(mServer.url()));
        assertEquals(View.VISIBLE, view(R.id.ywtb_2_ll).getVisibility());
        view(R.id.ywtb_2_ll).performClick();
        assertTrue(!first.equals(nextWebUrl()));
    }

    @Test
    public void guestLogsInFromTheHomeAndGetsTheirSchedule() throws Exception {
        openHome(null);
        // 游客的首页没有日程（缓存里前一位用户的日程被服务端的回答换掉），有登录条
        waitFor(() -> view(R.id.fragment_home_schedule_ll).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(R.id.fragment_home_go_top_login_ll).getVisibility());

        // 需要登录的应用：游客点它先去登录页
        RecyclerView modules = (RecyclerView) view(R.id.fragment_home_module_rv);
        ModuleAdapter grid = (ModuleAdapter) modules.getAdapter();
        waitFor(() -> grid.getItemCount() > 1);
        // closed becomes the index of the first module whose isOpen() is false; for example with
        // modules 0 and 1 open and 2 not, it is 2. The grid must hold such a module for the loop
        // to stop.
        int closed = 0;
        while (grid.getData().get(closed).isOpen()) {
            closed++;
        }
        shadowOf(mHome).clearNextStartedActivities();
        row(modules, closed).performClick();
        // Tapping a module that needs login starts LoginActivity instead of the module's page.
        assertEquals(LoginActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());

        view(R.id.fragment_home_go_top_login_ll).performClick();
        Intent toLogin = shadowOf(mHome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // LoginActivity is built from the intent the login bar started; the account, password and
        // agreement checkbox are filled before the commit tap sends them to the stub server.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_account_et)).setText("SX2001101");
        ((EditText) login.findViewById(R.id.activity_login_password_et)).setText("Student@2001");
        ((CheckBox) login.findViewById(R.id.agree_cb)).setChecked(true);
        login.findViewById(R.id.activity_login_commit_tv).performClick();

        // 登录状态一变，首页重新取数：日程出现，登录条收起
        RecyclerView schedule = (RecyclerView) view(R.id.fragment_home_schedule_rv);
        // Logging in makes the home fetch again: the two schedule groups appear and the login bar
        // is hidden.
        waitFor(() -> schedule.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, view(R.id.fragment_home_schedule_ll).getVisibility());
        waitFor(() -> view(R.id.fragment_home_go_top_login_ll).getVisibility() == View.GONE);
    }

    @Test
    public void firstGuideWalksThroughTheHomeOnceAllDataArrived() throws Exception {
        openHome("SX2001101");
        ViewGroup decor = (ViewGroup) mHome.getWindow().getDecorView();
        waitFor(() -> isGuide(decor));
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        // 5 页：搜索、全部/编辑、日程、业务通办、消息；每点一下进下一页，末页后引导层移走
        for (int page = 0; page < 5; page++) {
            assertTrue(guide.getParent() == decor);
            guide.performClick();
        }
        assertTrue(guide.getParent() == null);

        // 同一版本不再显示
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup decor2 = (ViewGroup) again.getWindow().getDecorView();
        RecyclerView schedule = again.findViewById(R.id.fragment_home_schedule_rv);
        waitFor(() -> schedule.getAdapter().getItemCount() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(!isGuide(decor2));
    }

    @Test
    public void moduleAddedInTheEditorShowsOnTheHome() throws Exception {
        openHome("SX2001101");
        RecyclerView modules = (RecyclerView) view(R.id.fragment_home_module_rv);
        ModuleAdapter grid = (ModuleAdapter) modules.getAdapter();
        // The grid is ready when it has more than two cells and ends with "编辑".
        waitFor(() -> grid.getItemCount() > 2 && "编辑".equals(grid.getData().get(grid.getItemCount() - 1).getName()));
        // 服务端的首页数据已到并存进缓存
        waitFor(() -> DataManager.getInstance().getHomeV2Bean().getModuleList().size() == grid.getItemCount() - 2);
        int before = grid.getItemCount();

        // 末格“编辑”打开编辑页；分类“生活”里加“报修”，完成后编辑页以 3001 关闭
        shadowOf(mHome).clearNextStartedActivities();
        // The last cell, "编辑", starts the editor for a result.
        row(modules, before - 1).performClick();
        Intent toEditor = shadowOf(mHome).getNextStartedActivityForResult().intent;
        assertEquals(HomeModuleMoreActivity.class.getName(), toEditor.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<HomeModuleMoreActivity> editorController =
                Robolectric.buildActivity(HomeModuleMoreActivity.class, toEditor).setup();
        HomeModuleMoreActivity editor = editorController.get();
        row(editor.findViewById(R.id.activity_home_module_more_type_rv), 1).performClick();
        row(editor.findViewById(R.id.activity_home_module_more_detail_rv), 1).performClick();
        ((TitleBar) editor.findViewById(R.id.activity_home_module_more_title_bar)).getRightView().performClick();
        waitFor(editor::isFinishing);
        // 关闭后的编辑页像系统那样销毁，它的键盘布局监听不会在测试结束后还被调用
        editorController.pause().stop().destroy();

        // 首页按缓存重排格子：“报修”在“全部”“编辑”之前
        shadowOf(mHome).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(before + 1, grid.getItemCount());
        assertEquals("报修", grid.getData().get(before - 2).getName());
    }

    @Test
    public void bannerActionAndRecommendedSectionsOpenTheirPages() throws Exception {
        openHome("SX2001101");
        // 轮播图：点图开它的链接
        waitFor(() -> clickableImage(view(R.id.fragment_home_image_banner)) != null);
        shadowOf(mHome).clearNextStartedActivities();
        clickableImage(view(R.id.fragment_home_image_banner)).performClick();
        // The banner link is checked by prefix only: a stub server page starting with /page/news-.
        assertTrue(nextWebUrl().startsWith(mServer.url() + "/page/news-"));

        // 校园活动：每一项开自己的链接，“更多”开活动列表
        RecyclerView actions = (RecyclerView) view(R.id.fragment_home_action_rv);
        // Two campus activities are expected; row 0 opens /page/action-1 and the "更多" view opens
        // /page/actions.
        waitFor(() -> actions.getAdapter().getItemCount() == 2);
        assertEquals("校园活动", ((TextView) view(R.id.fragment_home_action_title_tv)).getText().toString());
        row(actions, 0).performClick();
        assertEquals(mServer.url() + "/page/action-1", nextWebUrl());
        view(R.id.fragment_home_action_more_tv).performClick();
        assertEquals(mServer.url() + "/page/actions", nextWebUrl());

        // 推荐应用
        RecyclerView random = (RecyclerView) view(R.id.fragment_home_random_module_rv);
        waitFor(() -> random.getAdapter().getItemCount() > 0);
        // The first recommended module opens its own redirect.
        ModuleBean recommended = ((HomeRandomAdapter) random.getAdapter()).getData().get(0);
        row(random, 0).performClick();
        assertEquals(recommended.getRedirect(), nextWebUrl());
    }

    /**
     * Depth-first search that returns the first ImageView with a click listener, visiting children
     * in order; null when there is none.
     */
    private static View clickableImage(View view) {
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newerVersionInTheHomeDataOffersAnUpdate() throws Exception {
        // The cache is filled before the home opens, holding only versionInfo, so the update
        // dialog comes from the cached data; the test is named for a version newer than the
        // installed one.
        DataManager.getInstance().setHomeV2Bean(GsonUtil.getGson().fromJson("{\"versionInfo\":{\"android_info\":"
                + "{\"versionName\":\"2.6.0\",\"versionCode\":260101,\"pack_size\":\"33.1M\","
                + "\"content\":\"新增课表提醒\",\"download\":\"http://127.0.0.1:9/app.apk\",\"isForced\":false}}}",
                HomeV2Bean.class));
        openHome(null);
        // Idling the main looper runs the queued work; the dialog title joins versionName and
        // pack_size in full-width brackets, so "2.6.0" and "33.1M" give "2.6.0（33.1M）".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("2.6.0（33.1M）", ((TextView) update.findViewById(R.id.tv_update_name)).getText().toString());
        assertEquals("新增课表提醒", ((TextView) update.findViewById(R.id.tv_update_content)).getText().toString());
    }
}
