package cn.com.solmerel.bicedu.nuaa.ui.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** 社交模块的测试共用：按文字找视图、点击（xUtils 的 @Event 不理 300 毫秒内的第二次点击）、打开界面启动的下一个界面 */
final class CommunityTestSupport {

    private CommunityTestSupport() {
    }

    /** 显示着这段文字的 TextView；没有时为 null */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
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
        return findText(activity.getWindow().getDecorView(), text);
    }

    static void click(View view) throws InterruptedException {
        Thread.sleep(310);
        view.performClick();
    }

    /** activity 启动的下一个界面，按清单解析后建起来（会话界面靠 intent-filter） */
    static <T extends Activity> T next(Activity activity, Class<T> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(activity.getPackageManager()));
        }
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
