package cn.garvidor.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.garvidor.school.stub.server.CampusServer;

/**
 * Starts the app for a person: starts the stand-in campus server (stubs/src/test/java, it sets school.server.url),
 * launches the manifest's MAIN/LAUNCHER activity under Robolectric, follows up to 5 started activities
 * (splash -> guide -> home ...), and writes one PNG per screen to target/screenshots/. A dialog left open on a
 * screen (the guide's consent dialog) is drawn over it as an extra PNG; if it has an "agree_tv" button, that is
 * clicked so the run goes on, as a person giving consent would.
 * No Test suffix, so surefire runs it only on demand:
 *   mvn -B test -Dtest=LaunchApp            (-Dlaunch.activity=some.Activity to start another one)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent;
        String requested = System.getProperty("launch.activity", "");
        if (!requested.isEmpty()) {
            intent = new Intent().setComponent(new ComponentName(context, requested));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in AndroidManifest.xml");
        }
        // a device has an ANDROID_ID (the guide stores it as the device id); the test host leaves it unset
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1d2c3b4a596877");
        CampusServer server = CampusServer.start();
        try {
            // At most 5 screens. The loop also ends when no start is recorded within the 10 second
            // wait.
            for (int hop = 0; hop < 5 && intent != null; hop++) {
                Class<? extends Activity> cls =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // let splash timers etc. fire
                settle(Duration.ofSeconds(2)); // let replies of the stand-in server arrive and be shown
                String name = "launch-" + hop + "-" + cls.getSimpleName();
                File png = capture(activity, name);
                System.out.println("LaunchApp: " + cls.getName() + " -> " + png);
                // The latest dialog may belong to an earlier screen, hence the ownedBy check.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && ownedBy(dialog, activity)) {
                    System.out.println("LaunchApp:   dialog -> " + captureDialog(activity, dialog, name + "-dialog"));
                    // getIdentifier returns 0 when no "agree_tv" id exists in the package, and
                    // that case is skipped.
                    int agree = activity.getResources().getIdentifier("agree_tv", "id", activity.getPackageName());
                    View agreeView = agree == 0 ? null : dialog.findViewById(agree);
                    if (agreeView != null) {
                        System.out.println("LaunchApp:   clicking agree_tv");
                        agreeView.performClick();
                    }
                }
                intent = waitForNextStarted(Duration.ofSeconds(10));
            }
        } finally {
            // The server is stopped even when a screen fails or an assertion throws.
            server.stop();
        }
    }

    /** The dialog was shown by this activity (an earlier screen's dialog may still count as showing). */
    static boolean ownedBy(Dialog dialog, Activity activity) {
        Context c = dialog.getContext();
        // A dialog's context may wrap the activity in one or more ContextWrappers. Unwrapping
        // stops at the first Activity, which is then compared by identity.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == activity;
    }

    /** Runs the main looper for a while in real time (network replies arrive on other threads). */
    static void settle(Duration time) throws InterruptedException {
        // Uses nanoTime, which only measures elapsed time. Sleeping between idles lets other
        // threads post to the main looper.
        long end = System.nanoTime() + time.toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until an activity start is recorded (network replies arrive on other threads). */
    static Intent waitForNextStarted(Duration timeout) throws InterruptedException {
        long end = System.nanoTime() + timeout.toNanos();
        // do-while makes at least one check even with a zero timeout. Returns null on timeout,
        // which ends the loop in launch.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each start is followed only
            // once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        } while (System.nanoTime() < end);
        return null;
    }

    /** Draws the activity dimmed, with the dialog's window centred over it, into target/screenshots/NAME.png. */
    static File captureDialog(Activity activity, Dialog dialog, String name) throws Exception {
        Bitmap bitmap = render(activity);
        Canvas canvas = new Canvas(bitmap);
        // Alpha 0x66 is 102 of 255, about 40% black.
        canvas.drawColor(Color.argb(0x66, 0, 0, 0));
        View root = dialog.getWindow().getDecorView();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // AT_MOST lets the dialog take its own size, up to the screen. Example: a 600 px wide
        // dialog on a 720 px bitmap is shifted right by 60 px.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        canvas.translate((w - root.getMeasuredWidth()) / 2f, (h - root.getMeasuredHeight()) / 2f);
        root.draw(canvas);
        return write(bitmap, name);
    }

    /** Renders the activity's decor view at the display size into target/screenshots/NAME.png. */
    static File capture(Activity activity, String name) throws Exception {
        return write(render(activity), name);
    }

    static Bitmap render(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Comes from the qualifiers: 360dp at xhdpi (2×) gives 720 px width.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File write(Bitmap bitmap, String name) throws Exception {
        // The screenshot.dir property overrides the default folder. mkdirs returns false when the
        // folder already exists, and that is not an error here.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect. try-with-resources
            // closes the stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
