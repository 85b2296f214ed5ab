/*
 * Helpers shared by the community tests. findText searches a view tree depth first for a shown
 * TextView with exact text. click waits out the click debounce before pressing. next and start
 * turn a started intent into a built activity of the expected class. friend seeds the local
 * contact table. im calls the server's IM endpoints with the logged-in user's token and parses the
 * JSON reply.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.CommunityFriendBeanDbManager;
import cn.com.solmerel.bicedu.nuaa.ui.community.bean.FriendBean;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 社交模块的测试共用：按文字找视图、点击（xUtils 的 @Event 不理 300 毫秒内的第二次点击）、打开界面启动的下一个界面 */
final class CommunityTestSupport {

    private CommunityTestSupport() {
    }

    /** 显示着这段文字的 TextView；没有时为 null */
    static TextView findText(View view, String text) {
        // A view matches only if its text equals the given string and isShown() is true. Text in a
        // hidden view, or under a hidden ancestor, is skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        // Children are searched in order, and the first match found depth first is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(Activity activity, String text) {
        // Searching from the decor view covers the whole window, including the action or top bars.
        return findText(activity.getWindow().getDecorView(), text);
    }

    static void click(View view) throws InterruptedException {
        // 310 ms is 10 ms over the 300 ms window, so two clicks in a row from a test are never
        // dropped.
        Thread.sleep(310);
        view.performClick();
    }

    /** activity 启动的下一个界面，建起来 */
    static <T extends Activity> T next(Activity activity, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started intent is
        // consumed once.
        return start(shadowOf(activity).getNextStartedActivity(), expected);
    }

    /** 按清单解析 intent（会话界面靠 intent-filter）并建起该界面 */
    static <T extends Activity> T start(Intent intent, Class<T> expected) {
        // Implicit intents, such as the one from startGroupChat, carry no component.
        // resolveActivity picks the screen through the manifest's intent filters.
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        // If a different screen was started, the test fails and names the class it actually got.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** 本地通讯录里的一个好友（没有什么下载整个好友表，代码只在同意申请时单条写入） */
    static void friend(String uid, String name) {
        FriendBean friend = new FriendBean();
        friend.setUid(uid);
        friend.setName(name);
        // The pinyin field is filled with the name itself.
        friend.setNamePY(name);
        CommunityFriendBeanDbManager.getInstance().insertOne(friend);
    }

    /** 替身服务端的 /im/im/PATH（带本测试登录的令牌），应答 {status,...} */
    static JsonObject im(String path) throws IOException {
        // The base comes from the school.server.url system property. For example, "queryMember/"
        // plus a group id is requested under <base>/im/im/.
        URLConnection connection = new URL(System.getProperty("school.server.url") + "/im/im/" + path).openConnection();
        // The token is read from the logged-in user's saved info, so this works only after login.
        connection.setRequestProperty("token", (String) SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), "token", ""));
        try (InputStream in = connection.getInputStream()) {
            // The body is decoded as UTF-8 and must be a JSON object, or the parse throws.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
