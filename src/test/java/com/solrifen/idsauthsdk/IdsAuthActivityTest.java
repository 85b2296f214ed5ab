/*
 * Checks IdsAuthActivity's login flow against a local JDK HttpServer. The activity gets the
 * server's base URL and an app id, and must load the auth page first. A finished page without
 * mobile_token leaves it open. A finished page carrying the token makes it post the token and app
 * id to /mobile/userProfile. It then finishes with RESULT_OK and returns the token and the profile
 * body as extras. The profile request is answered on the server's thread, so the test polls the
 * main looper until the activity finishes.
 */
package com.solrifen.idsauthsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdsAuthActivityTest {

    /** The login page's redirect hands its token on: the profile is fetched with it and returned as the result. */
    @Test
    public void tokenFromLoginPageIsExchangedForTheUserProfile() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress. A backlog
        // of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda hand the request body back to the test
        // thread.
        String[] body = new String[1];
        server.createContext("/mobile/userProfile", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            in.transferTo(read);
            body[0] = read.toString("UTF-8");
            byte[] reply = "{\"name\":\"张三\"}".getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 reply, not its character count,
            // because the reply holds non-ASCII text.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(reply); }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Intent intent = new Intent().putExtra("oauthUrl", base).putExtra("oauthAppId", "app1");
            ActivityController<IdsAuthActivity> controller = Robolectric.buildActivity(IdsAuthActivity.class, intent).setup();
            IdsAuthActivity activity = controller.get();
            android.view.ViewGroup content = activity.findViewById(android.R.id.content);
            // Reaches the WebView by its place in the layout: the second child of the LinearLayout
            // at the root of the content view.
            WebView web = (WebView) ((LinearLayout) content.getChildAt(0)).getChildAt(1);
            ShadowWebView shadow = shadowOf(web);
            assertEquals(base + "/mobile/auth?appId=app1", shadow.getLastLoadedUrl());

            // the default page without a token is no login yet
            shadow.getWebViewClient().onPageFinished(web, base + "/mobile/default.html");
            assertFalse(activity.isFinishing());
            // Only this URL carries mobile_token=tk9, the token that the profile request must then
            // send.
            shadow.getWebViewClient().onPageFinished(web, base + "/mobile/default.html?mobile_token=tk9");
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 seconds, draining the main looper on each pass so the profile
            // reply's callback can finish the activity.
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(activity.isFinishing());
            // The body only has to contain the token=tk9 and appId=app1 pairs, in either order.
            // The message shows the body if the check fails.
            assertTrue(body[0], body[0].contains("token=tk9") && body[0].contains("appId=app1"));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals("tk9", result.getStringExtra("token"));
            assertEquals("{\"name\":\"张三\"}", result.getStringExtra("userProfile"));
        } finally {
            server.stop(0);
        }
    }
}
