/*
 * Drives ScheduleCreateActivity against a local CampusServer. Before each test, setUp points
 * xUtils at the current Application, starts the server and logs in so a school_token Cookie is
 * stored. It then opens the activity and types title, location and content. Each test picks start
 * and stop times through the time dialog with pick and submits through click, which sleeps past
 * the xUtils double-click window. The success test reads the result code and what the store
 * received for SCHEDULE. The refusal test reads the latest toast and checks that the store stayed
 * empty.
 */
package cn.com.solmerel.bicedu.nuaa.ui.schedule;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.garvidor.school.stub.server.CampusServer;
import cn.garvidor.school.stub.server.CampusStore;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 新建日程：填标题、地点、内容，选日历类型和开始/结束时间，完成后日程到了服务端，界面以 201 返回；
 * 结束在开始之前时不提交（不在同一天由界面拦下，同一天的由服务端拒绝，界面留着并提示）。
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCreateActivityTest {

    /**
     * Started in each setUp and stopped in tearDown, so schedules received in one test never show
     * up in another.
     */
    private CampusServer mServer;
    private ScheduleCreateActivity mActivity;

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        // xUtils 只记住本 JVM 的第一个 Application，每个测试换成这次的
        Field app = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        mServer = CampusServer.start();
        // Login runs before the activity is built, so the Cookie is already stored when the
        // activity starts.
        login();
        mActivity = Robolectric.buildActivity(ScheduleCreateActivity.class).setup().get();
        // Waits for the type label to read 校历 before typing, so every test starts from the same
        // state.
        waitFor(() -> "校历".equals(text(R.id.activity_schedule_show_type_tv)));
        ((TextView) mActivity.findViewById(R.id.activity_schedule_create_title_et)).setText("课题组例会");
        ((TextView) mActivity.findViewById(R.id.activity_schedule_create_location_et)).setText("教2-305");
        ((TextView) mActivity.findViewById(R.id.activity_schedule_create_content_et)).setText("汇报本周进展");
    }

    @After
    public void tearDown() {
        mServer.stop();
        clearCrashHandler();
    }

    @Test
    public void createdEventReachesServerAndReturns201() throws Exception {
        click(R.id.activity_schedule_show_type_ll);
        // The type list sits in a PopupWindow, so it is reached through the application's latest
        // popup, not the activity's views.
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.window_schedule_create_type_lv);
        // Position 3 selects 我的日历, which reaches the server as categoryId "mine", as asserted
        // below.
        types.performItemClick(null, 3, 3);
        assertEquals("我的日历", text(R.id.activity_schedule_show_type_tv));
        // Tomorrow at 10:00 and 11:00: the same day, with stop after start, so neither check
        // refuses it.
        Calendar start = day(1, 10);
        Calendar stop = day(1, 11);
        pick(R.id.activity_schedule_show_all_day_start_tv, start);
        pick(R.id.activity_schedule_show_all_day_stop_tv, stop);

        click(R.id.activity_schedule_create_tv);
        // Waiting for the activity to finish lets the server reply arrive before the result code
        // and the store are read.
        waitFor(mActivity::isFinishing);

        assertEquals(201, shadowOf(mActivity).getResultCode());
        List<JsonObject> created = mServer.store().received(CampusStore.SCHEDULE);
        assertEquals(1, created.size());
        JsonObject event = created.get(0);
        assertEquals("课题组例会", event.get("title").getAsString());
        assertEquals("mine", event.get("categoryId").getAsString());
        // Times travel as yyyyMMddHHmmss, so the expected value is the start's date as YYYYMMDD
        // followed by 100000 for 10:00:00.
        assertEquals(String.format(Locale.US, "%tY%<tm%<td100000", start), event.get("startTime").getAsString());
        assertEquals(String.format(Locale.US, "%tY%<tm%<td110000", stop), event.get("stopTime").getAsString());
        // xgh must equal the user name given in login, which ties the event to the logged-in
        // session.
        assertEquals("SX2001101", event.get("xgh").getAsString());
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        // 结束在开始的前一天：界面要求同一天，不提交
        pick(R.id.activity_schedule_show_all_day_start_tv, day(2, 10));
        // Start is two days ahead at 10:00 and stop one day ahead at 09:00, so the days differ and
        // the screen's same-day check fires.
        pick(R.id.activity_schedule_show_all_day_stop_tv, day(1, 9));
        // Resetting drops any earlier toast, so the wait below sees only the toast from this
        // click.
        ShadowToast.reset();
        click(R.id.activity_schedule_create_tv);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请选择同一天!", ShadowToast.getTextOfLatestToast());

        // 同一天里结束在开始之前：界面不查，服务端拒绝，界面留着并给出原因
        pick(R.id.activity_schedule_show_all_day_stop_tv, day(2, 9));
        ShadowToast.reset();
        click(R.id.activity_schedule_create_tv);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        // An empty store shows that the rejected request was not recorded as a created schedule.
        assertTrue(mServer.store().received(CampusStore.SCHEDULE).isEmpty());
    }

    /** 用户名密码登录，把登录 Cookie 存成旧版的用户配置 Cookie */
    private void login() throws Exception {
        // Sent as form parameters to the login endpoint; sid and imei both carry the same fixed
        // device string.
        Map<String, String> params = new HashMap<>();
        params.put("username", "SX2001101");
        params.put("password", "Student@2001");
        params.put("sid", "test-device");
        params.put("imei", "test-device");
        // A one-slot array lets the anonymous callback hand its reply back to this method,
        // whichever branch runs.
        String[] reply = new String[1];
        HTTP.getInstance().POST("https://m.campus.example/a_campus/api/login/index", null, params, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFail(String error) {
                reply[0] = error;
            }
        });
        // onFail also fills the slot, so the wait ends on failure too; the JSON parse below then
        // throws if the reply has no access_token.
        waitFor(() -> reply[0] != null);
        String token = new JSONObject(reply[0]).getString("access_token");
        SPUtils.setUserInfo(RuntimeEnvironment.getApplication(), "Cookie", "school_token=" + token);
    }

    /** 今天之后第 days 天的 hour 点整 */
    private static Calendar day(int days, int hour) {
        Calendar when = Calendar.getInstance();
        // add(DATE) rolls month and year as needed, so day(1, 10) on the last day of a month gives
        // the 1st of the next month at 10:00.
        when.add(Calendar.DATE, days);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, 0);
        when.set(Calendar.SECOND, 0);
        return when;
    }

    /** 点开时间选择，依次拨年、月、日、时、分、秒，点确定 */
    private void pick(int row, Calendar when) throws InterruptedException {
        click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // collect walks the dialog depth-first, so the NumberPickers come in layout order, which
        // the loop takes to be year, month, day, hour, minute, second.
        collect(dialog.getWindow().getDecorView(), views);
        // Calendar months count from 0, so +1 gives the 1–12 a wheel uses; January (0) becomes 1.
        int[] values = {when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH),
                when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE), when.get(Calendar.SECOND)};
        int column = 0;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                NumberPicker wheel = (NumberPicker) view;
                // Calls the wheel's value-change listener directly with the wanted value rather
                // than scrolling it; the wheel's current value is passed as the old one.
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), values[column++]);
            }
        }
        for (View view : views) {
            // The confirm button is found only by its 确定 text; every TextView with that text gets
            // clicked.
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        // Idling runs whatever the confirm click posted to the main looper before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** xUtils 的 @Event 丢掉 300 毫秒（按墙上时钟）内的第二次点击：先等过去 */
    private void click(int id) throws InterruptedException {
        // 310 ms clears the 300 ms window by 10 ms. It has to be a real sleep because that window
        // follows the wall clock.
        Thread.sleep(310);
        mActivity.findViewById(id).performClick();
    }

    /**
     * Pre-order: each view is added before its children, and children follow in index order.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }
}
