/*
 * Robolectric tests for the cache clearing screen. setUp seeds a logged-in user holding a gesture
 * password and a mine-page app list of one module, so each test can see which of these survive.
 * Row clicks tick items, and the commit button acts on the ticked ones. Clearing finishes
 * asynchronously, hence waitFor. ScreenTestSupport.confirmButton exposes the confirm button of a
 * prompt, and the tests read a null from it as no prompt showing.
 */
package cn.garvidor.school.ui.real.view.setting;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.confirmButton;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.logout;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.MineV2Bean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UserInfoBean;

/** 清除缓存：只清勾选的项；清 Cookie 要先确认，确认后退出登录并清掉手势密码 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {

    @Before
    public void setUp() {
        clearCrashHandler();
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setAccount("SX2001101");
        DataManager.getInstance().setUserInfo(new UserInfoBean().setLogin(true).setLoginBean(bean)
                .setGestureLockPassword("[0, 4, 8]"));
        MineV2Bean mine = new MineV2Bean();
        // One module in the app list gives a non-empty home cache whose clearing the first test
        // can detect.
        mine.setAppList(Collections.singletonList(new ModuleBean("我的课表", "https://m.campus.example/kb")));
        DataManager.getInstance().setMineV2Bean(mine);
    }

    @After
    public void tearDown() {
        // DataManager outlives each test, so the seeded mine data and the login are reset here.
        DataManager.getInstance().setMineV2Bean(null);
        logout();
        clearCrashHandler();
    }

    @Test
    public void onlyTickedAppAndHomeCachesAreCleared() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        // Writes 4096 zero bytes into the app cache; with nothing else counted, the size label
        // reads 4096 / 1024 = 4.00K.
        Files.write(cached.toPath(), new byte[4096]);
        ClearCacheActivity activity = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        TextView appSize = activity.findViewById(R.id.activity_clear_cache_app_tv);
        assertEquals("4.00K", appSize.getText().toString());

        // Each row click ticks that row; the cookie row is left unticked in this test.
        activity.findViewById(R.id.activity_clear_cache_app_ll).performClick();
        activity.findViewById(R.id.activity_clear_cache_home_ll).performClick();
        activity.findViewById(R.id.activity_clear_cache_commit_btn).performClick();

        // Polls until the file is gone and the label has been refreshed to 0K.
        waitFor(() -> !cached.exists() && "0K".equals(appSize.getText().toString()));
        assertTrue(DataManager.getInstance().getMineV2Bean().getAppList().isEmpty());
        // No prompt appears, since the cookie row was not ticked.
        assertNull(confirmButton());
        // Clearing the app and home caches leaves the login untouched.
        assertTrue(DataManager.getInstance().getUserInfo().isLogin());
    }

    @Test
    public void cookieClearingAsksFirstThenLogsOut() {
        ClearCacheActivity activity = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        activity.findViewById(R.id.activity_clear_cache_cookie_ll).performClick();
        // With cookies ticked, commit only raises the prompt; the login stays until the prompt is
        // confirmed.
        activity.findViewById(R.id.activity_clear_cache_commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataManager.getInstance().getUserInfo().isLogin());

        confirmButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserInfoBean user = DataManager.getInstance().getUserInfo();
        // Confirming logs out and empties the gesture password set in setUp.
        assertFalse(user.isLogin());
        assertEquals("", user.getGestureLockPassword());
        assertEquals("0kb", ((TextView) activity.findViewById(R.id.activity_clear_cache_cookie_tv)).getText().toString());
        // The unticked home cache keeps its one module.
        assertEquals(1, DataManager.getInstance().getMineV2Bean().getAppList().size());
    }
}
