/*
 * Checks that two module editor screens each save the module order to the stub server when the
 * edit view is clicked twice, once to start editing and once to finish. Both editors run in one
 * test against the same server, so the recorded request count grows from one to two, and
 * editAndSave is told which count to wait for.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 更多应用的两个编辑界面：编辑、完成，经令牌客户端 Http 把模块顺序存到服务端（security/updUserConfig） */
@RunWith(RobolectricTestRunner.class)
public class HomePageMoreModuleActivityTest {

    private CampusServer server;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        server = OlderTestSupport.start();
        OlderTestSupport.login("SX2001101", "Student@2001");
        OlderTestSupport.storeHomeBean();
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    /**
     * saved is one-based: the helper waits until that many requests exist and checks the last one
     * with get(saved - 1), then waits for the success toast.
     */
    private void editAndSave(Class<? extends Activity> screen, int saved) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().visible().get();
        View compile = activity.findViewById(R.id.activity_homepage_module_more_compile_tv);
        compile.performClick();
        // Waits past the 300 ms real-clock window in which a second click is ignored.
        Thread.sleep(310);
        compile.performClick();
        waitFor(() -> server.store().received(CampusStore.USER_CONFIG).size() == saved);
        assertEquals("101-0,103-1,104-2,105-3", server.store().received(CampusStore.USER_CONFIG).get(saved - 1).get("moduleid").getAsString());
        waitFor(() -> "编辑成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The same wait, so that the next editor's first click is not swallowed.
        Thread.sleep(310);
    }

    @Test
    public void bothEditorsSaveTheOrderWithTheToken() throws Exception {
        editAndSave(HomePageMoreModuleActivity.class, 1);
        // Clears the toast record so the second call must see a new toast instead of matching the
        // first one.
        ShadowToast.reset();
        editAndSave(HomePageMoreModuleNewActivity.class, 2);
    }
}
