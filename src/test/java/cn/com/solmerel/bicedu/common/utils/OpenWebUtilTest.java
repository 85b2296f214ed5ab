/*
 * Tests how OpenWebUtil routes a link opened from a plain FragmentActivity that setUp builds
 * fresh, reading each launched intent back through Robolectric's shadow activity. An ordinary URL
 * starts OpenWebActivity for a result, with url, title and isOpen extras. A thirdAppJump URL is
 * read for its androidPacket, extraData and androidUrl query values. An installed package is
 * launched with extraData passed as intentData. A package that is not installed opens androidUrl
 * in OpenWebActivity under the title 下载应用.
 */
package cn.com.solmerel.bicedu.common.utils;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.nuaa.ui.web.OpenWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** 旧版的打开链接：网页进旧版网页容器；thirdAppJump 链接打开装了的应用，没装时打开下载页 */
@RunWith(RobolectricTestRunner.class)
public class OpenWebUtilTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        clearCrashHandler();
    }

    @Test
    public void aUrlOpensTheWebContainer() {
        OpenWebUtil.getInstance(activity).openWebView("http://127.0.0.1:9/news/1", "校园新闻", true, false, null);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OpenWebActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 400 is the same one MainActivityTest expects when a foot-menu page is
        // opened.
        assertEquals(400, started.requestCode);
        assertEquals("http://127.0.0.1:9/news/1", started.intent.getStringExtra("url"));
        assertEquals("校园新闻", started.intent.getStringExtra("title"));
        assertTrue(started.intent.getBooleanExtra("isOpen", false));
    }

    @Test
    public void aThirdAppJumpOpensTheInstalledAppOrItsDownloadPage() {
        // A launcher activity is registered for this package with the shadow package manager so
        // the package counts as installed; without it the first jump would take the download
        // branch instead.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.campusbus");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.campusbus";
        info.activityInfo.name = "com.example.campusbus.MainActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, info);

        OpenWebUtil.getInstance(activity).openWebView("http://thirdAppJump?androidPacket=com.example.campusbus&extraData=line5", "校车", true, false, null);
        Intent app = shadowOf(activity).getNextStartedActivity();
        // The launch intent targets the package and carries the extraData value line5 as
        // intentData.
        assertEquals("com.example.campusbus", app.getPackage());
        assertEquals("line5", app.getStringExtra("intentData"));

        // No resolve info is registered for this package, so the jump falls back to androidUrl.
        OpenWebUtil.getInstance(activity).openWebView("http://thirdAppJump?androidPacket=com.example.absent&androidUrl=http://127.0.0.1:9/dl/app.apk", "其他", true, false, null);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/dl/app.apk", download.getStringExtra("url"));
        assertEquals("下载应用", download.getStringExtra("title"));
        // Null here shows that the download page was the only activity started for the second
        // jump.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
