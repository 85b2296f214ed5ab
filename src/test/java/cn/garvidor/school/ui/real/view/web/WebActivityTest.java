/*
 * Opens WebActivity the way modules are opened in the app. A plain host Activity is brought up,
 * OpenApplicationManager.openApp is called with a ModuleBean, and the intent recorded on the host
 * is used to build WebActivity. findWebView walks the view tree to reach the MyWebView, whose
 * shadow reports the last loaded URL and extra headers. One test builds WebActivity with no extras
 * to check that back closes it.
 */
package cn.garvidor.school.ui.real.view.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import cn.garvidor.school.R;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * WebActivity opened the way every module opens: through OpenApplicationManager.openApp.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** Opens the module from a foreground screen and launches the WebActivity it starts. */
    private WebActivity open(ModuleBean module) {
        // A resumed host activity must exist first; the intent openApp starts is recorded on this
        // host's shadow.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        OpenApplicationManager.getInstance().openApp(module);
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        // A null intent means openApp started nothing from the host.
        assertNotNull("openApp started nothing", started);
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        // Idling the main looper lets posted work run, including the load into the web view.
        ShadowLooper.idleMainLooper();
        return web;
    }

    /**
     * Depth-first search that returns the view itself if it is a MyWebView, otherwise the first
     * one among its descendants, or null if the tree holds none.
     */
    private static MyWebView findWebView(View view) {
        if (view instanceof MyWebView) {
            return (MyWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MyWebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void openAppLoadsTheModuleUrlWithTheAppHeaders() {
        // The shadow web view records this URL without fetching it, so nothing needs to answer at
        // this address.
        String url = "http://127.0.0.1:9/site/page?id=1";
        WebActivity web = open(new ModuleBean("校园资讯", url, true));

        MyWebView webView = findWebView(web.findViewById(R.id.activity_web_root));
        assertNotNull("no web view in the page", webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Holds the header map passed with the last load; it must carry deviceType set to android.
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertNotNull(headers);
        assertEquals("android", headers.get("deviceType"));
        // The module name becomes the page title.
        assertEquals("校园资讯", ((TextView) web.findViewById(R.id.activity_web_title_tv)).getText().toString());
    }

    @Test
    public void withoutAModuleTheBackKeyAndButtonCloseThePage() {
        // Built without openApp, the intent carries no module, so the page opens with nothing to
        // load.
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The back key is sent straight to onKeyDown and then the back button is clicked; the page
        // must be finishing after both.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.findViewById(R.id.activity_web_back_iv).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aRouteNameOpensThePageOfTheBundledVueApp() {
        WebActivity web = open(new ModuleBean("课表查询", "schedule", true));

        MyWebView webView = findWebView(web.findViewById(R.id.activity_web_root));
        assertNotNull(webView);
        // A module URL without a scheme is treated as a route name and loaded as a hash route of
        // the bundled vue index.html under android_asset.
        assertEquals("file:///android_asset/vue/index.html#/schedule", shadowOf(webView).getLastLoadedUrl());
    }
}
