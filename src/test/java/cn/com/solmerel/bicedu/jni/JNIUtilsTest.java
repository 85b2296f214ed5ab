/*
 * Tests JNIUtils.getString, which returns "true" or "false" as a string. Each test sets the Build
 * tags through ShadowBuild and passes the su paths to probe through the constructor, so every case
 * runs on the host. A file created in the TemporaryFolder is a present su binary, and an uncreated
 * path in that folder is a missing one.
 */
package cn.com.solmerel.bicedu.jni;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

/** The launcher's environment check: "true" (safe) only when neither a su binary nor test-keys is found. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JNIUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cleanDeviceIsSafe() {
        ShadowBuild.setTags("release-keys");
        String missing = new File(tmp.getRoot(), "su").getPath();
        assertEquals("true", new JNIUtils(missing).getString(context));
    }

    @Test
    public void suBinaryMakesItUnsafe() throws Exception {
        ShadowBuild.setTags("release-keys");
        File su = tmp.newFile("su");
        // The first path does not exist and the second does; one present path is enough to give
        // "false".
        assertEquals("false", new JNIUtils("/nonexistent/su", su.getPath()).getString(context));
    }

    @Test
    public void testKeysMakeItUnsafe() {
        // No su file exists here, so the "false" comes from the test-keys tag alone.
        ShadowBuild.setTags("test-keys");
        String missing = new File(tmp.getRoot(), "su").getPath();
        assertEquals("false", new JNIUtils(missing).getString(context));
    }
}
