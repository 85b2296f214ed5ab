/*
 * Exercises the registered CrashHandler end to end against a CampusServer. A crash starts
 * UploadErrorActivity, which posts the report to the server; a report that cannot be sent stays in
 * DataManager's error log and is posted when HomeActivity next starts. crash() hands a throwable
 * to the default handler under a SecurityManager that turns System.exit into an exception, so the
 * test survives and can check the exit status. The error log is emptied before and after each test
 * so a leftover report cannot satisfy a later count.
 */
package cn.garvidor.school.other;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import java.security.Permission;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import cn.garvidor.school.R;
import cn.garvidor.school.http.HttpClient;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.safe.UploadErrorActivity;

/** 未捕获的异常：CrashHandler 打开错误上报界面，报告送到服务端 app/error；送不出时存下，下次进首页再送 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("removal")
public class CrashHandlerTest {

    private CampusServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = CampusServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // the report's storage line asks Environment.isExternalStorageManager(), which needs an external storage dir
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        DataManager.getInstance().setErrorLogList(new java.util.ArrayList<>());
    }

    @After
    public void tearDown() {
        mServer.stop();
        DataManager.getInstance().setErrorLogList(new java.util.ArrayList<>());
        clearCrashHandler();
    }

    /** 交给应用注册的异常处理；它最后要结束进程，这里拦下 System.exit */
    private static void crash(Throwable throwable) {
        // The app's CrashHandler must already be registered as the default handler.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        SecurityManager before = System.getSecurityManager();
        // Every permission check passes, which also lets the finally block put the old manager
        // back, but exit throws and carries its status out.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), throwable);
            // Reaching this line would mean the handler returned without trying to exit.
            fail("the process should end");
        } catch (SecurityException expected) {
            // The handler is expected to exit with status 10.
            assertEquals("exit 10", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void crashIsReportedOnceWithinFiveMinutes() throws Exception {
        crash(new IllegalStateException("课表解析失败"));
        // The handler also kills its own process, which ShadowProcess records instead of doing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent report = shadowOf(mApp).getNextStartedActivity();
        assertEquals(UploadErrorActivity.class.getName(), report.getComponent().getClassName());

        // The screen is built from the crash's own intent, so it has the report to upload.
        UploadErrorActivity screen = Robolectric.buildActivity(UploadErrorActivity.class, report).setup().get();
        // The upload is asynchronous; waitFor polls until the server has received it.
        waitFor(() -> mServer.store().received(CampusStore.ERROR_LOG).size() == 1);
        List<JsonObject> sent = mServer.store().received(CampusStore.ERROR_LOG);
        assertTrue(sent.get(0).get("error_info").getAsString().contains("IllegalStateException: 课表解析失败"));
        assertEquals("unexpectedexit", sent.get(0).get("error_type").getAsString());

        // 送达后点提示：重新打开首页
        ViewGroup hint = screen.findViewById(R.id.activity_upload_error_status_hint);
        // The last child of the hint group is the clickable one.
        hint.getChildAt(hint.getChildCount() - 1).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // 5 分钟内再次崩溃算致命崩溃：不再打开上报界面
        crash(new IllegalStateException("again"));
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void reportThatCannotBeSentIsSentByTheNextHomeStart() throws Exception {
        crash(new IllegalStateException("离线时崩溃"));
        Intent report = shadowOf(mApp).getNextStartedActivity();
        // The port is kept before the server stops, so requests go to a closed port and are
        // refused.
        int port = mServer.port();
        mServer.stop();
        // 服务端不在：连接被拒
        System.setProperty(HttpClient.SERVER_URL_PROPERTY, "http://127.0.0.1:" + port);
        // 3 秒内已显示过网络错误时，新的错误不再报给界面（也就不存下）；前面测试的错误不算
        HttpClient.getInstance().setShowErrorTime(0);
        try {
            // Building the screen tries the upload; the refusal leaves the report saved in the
            // error log.
            Robolectric.buildActivity(UploadErrorActivity.class, report).setup();
            waitFor(() -> DataManager.getInstance().getErrorLog().size() == 1);
        } finally {
            // Cleared even if the wait times out.
            System.clearProperty(HttpClient.SERVER_URL_PROPERTY);
        }

        mServer = CampusServer.start();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Both conditions are needed: the report reached the new server, and it was removed from
        // the stored log once sent.
        waitFor(() -> mServer.store().received(CampusStore.ERROR_LOG).size() == 1
                && DataManager.getInstance().getErrorLog().isEmpty());
        List<JsonObject> sent = mServer.store().received(CampusStore.ERROR_LOG);
        assertTrue(sent.get(0).get("error_info").getAsString().contains("离线时崩溃"));
    }
}
