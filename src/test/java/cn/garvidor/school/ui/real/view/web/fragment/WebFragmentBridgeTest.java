/*
 * Checks that the home screen's web tab answers a battery-level request from its page. The test
 * sets the battery capacity through Robolectric's shadow and opens HomeActivity. It then moves the
 * pager to the web tab and finds the WebView inside the resumed WebFragment. Finally it calls the
 * DeviceInfo JavaScript object directly and reads the last script the WebView evaluated. Each test
 * first empties the cookie map behind SPCookieStore.getInstance() and starts a CampusServer, which
 * tearDown stops.
 */
package cn.garvidor.school.ui.real.view.web.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.garvidor.school.R;
import cn.garvidor.school.http.cookie.SPCookieStore;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.ui.real.view.main.HomeActivity;
import cn.garvidor.school.ui.real.view.message2.WebFragment;
import cn.garvidor.school.ui.real.view.web.MyWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The JS objects of the home screen's web tab (WebFragment), called as its page calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentBridgeTest {

    private CampusServer mServer;

    @Before
    public void setUp() throws Exception {
        // Reflection reaches the private mCookies map so that cookies written by an earlier test
        // in the same process do not carry into this one.
        Field cookies = SPCookieStore.class.getDeclaredField("mCookies");
        cookies.setAccessible(true);
        ((Map<?, ?>) cookies.get(SPCookieStore.getInstance())).clear();
        mServer = CampusServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Depth-first search in child order that returns the first MyWebView found. A null view, such
     * as a fragment without a view, fails both instanceof checks and gives null.
     */
    private static MyWebView findWebView(View view) {
        if (view instanceof MyWebView) {
            return (MyWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MyWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deviceLevelOfTheWebTabReturnsTheBatteryLevelToThePage() {
        BatteryManager battery = (BatteryManager) RuntimeEnvironment.getApplication().getSystemService(Context.BATTERY_SERVICE);
        // The page is expected to get capacity 7 back as level "0.07", the percentage over 100.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 7);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the news tab (slot 1) as a logged-in user reaches it
        ((ViewPager) home.findViewById(R.id.fragment_home_news_vp)).setCurrentItem(1, false);
        // Runs the main-thread work queued by the page switch, so the tab's fragment is created
        // and resumed before the fragment list is read.
        ShadowLooper.idleMainLooper();
        MyWebView webView = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Only a resumed WebFragment counts. If more than one were resumed, the last one in
            // the list would win.
            if (fragment instanceof WebFragment && fragment.isResumed()) {
                webView = findWebView(fragment.getView());
            }
        }
        assertNotNull("no web tab page", webView);

        ((DeviceInterface) shadowOf(webView).getJavascriptInterface("DeviceInfo")).deviceLevel();
        // Drains the main looper so that a reply posted by the interface is evaluated before the
        // last script is read.
        ShadowLooper.idleMainLooper();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script != null && script.startsWith("callbackDeviceLevel(")
                && script.contains("\"level\":\"0.07\""));
    }
}
