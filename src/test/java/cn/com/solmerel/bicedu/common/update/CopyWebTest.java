/*
 * Runs both copiers against the packaged web assets and checks the copied files. The main-looper
 * Handler records every message by its what value, so each test waits for the right completion
 * message.
 */
package cn.com.solmerel.bicedu.common.update;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.com.solmerel.bicedu.common.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 打包的前端资源（assets/vue）拷到存储：CopyWebService 拷到文档目录的 dist 并读出 web.json，
 * CopyWebThread 拷到文件目录的 dist；两者拷完都发消息 1。
 */
@RunWith(RobolectricTestRunner.class)
public class CopyWebTest {

    /** 收到的消息：what -> obj */
    private final Map<Integer, Object> mMessages = new HashMap<>();
    /**
     * Returning true marks each message handled. A later message with the same what replaces the
     * earlier obj.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        mMessages.put(msg.what, msg.obj);
        return true;
    });

    @Before
    public void setUp() {
        clearCrashHandler();
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    @Test
    public void serviceCopiesTheWebAppAndReadsItsWebJson() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Builds the service through Robolectric, runs onCreate, and takes the instance from its
        // binder, the way a bound client would.
        CopyWebService service = ((CopyWebService.CopyWebBinder) Robolectric.buildService(CopyWebService.class)
                .create().get().onBind(new Intent())).getService();

        service.startCopyWeb(context, mHandler);
        waitFor(() -> mMessages.containsKey(CopyWebService.COPY_WEB_SERVICE_COPY_FINISH));
        assertTrue(new File(FileUtils.getDocumentDist(context), "index.html").isFile());

        // The read starts only after the copy-finished message has arrived, so it runs against a
        // finished copy.
        service.readWebJson(context, mHandler);
        waitFor(() -> mMessages.containsKey(CopyWebService.COPY_WEB_SERVICE_READ_JSON_FINISH));
        // The read-finished message carries the web.json text as a String in obj.
        JSONObject webJson = new JSONObject((String) mMessages.get(CopyWebService.COPY_WEB_SERVICE_READ_JSON_FINISH));
        assertEquals("index.html", webJson.getString("index"));
    }

    @Test
    public void threadCopiesTheWebAppIntoTheFilesDist() throws Exception {
        // run is called directly on the test thread, and both files are asserted right after it
        // returns. The message with what 1 is then awaited through the Handler.
        new CopyWebThread().run(RuntimeEnvironment.getApplication(), mHandler);
        assertTrue(new File(FileUtils.getFileDir("dist"), "index.html").isFile());
        assertTrue(new File(FileUtils.getFileDir("dist"), "web.json").isFile());
        waitFor(() -> mMessages.containsKey(1));
    }
}
