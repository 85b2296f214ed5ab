/*
 * Hosts ScheduleFragment in EmptyActivity and checks its month view after a schedule is created.
 * Around each test, OlderTestSupport resets xUtils, starts the server and logs in, and stops the
 * server afterwards. The test taps the add icon and checks that ScheduleCreateActivity was started
 * for a result. It then posts a schedule for today from 10:00 to 11:00 itself and hands
 * CREATE_SCHEDULE_SUCCESS back to the fragment. dayView finds today's cell, and tapping it must
 * list the event under today's MM-dd label.
 */
package cn.com.solmerel.bicedu.nuaa.ui.schedule;

import static cn.garvidor.school.ui.real.view.ScreenTestSupport.clearCrashHandler;
import static cn.garvidor.school.ui.real.view.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solmerel.bicedu.OlderTestSupport;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.EmptyActivity;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * 日程月视图（没有页签收留它，这里放进一个旧版的 BaseActivity）：新建的日程以 201 回来后重新取本月，点那一天列出它
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

    @Before
    public void setUp() throws Exception {
        clearCrashHandler();
        OlderTestSupport.resetXutils();
        OlderTestSupport.start();
        OlderTestSupport.login("SX2001101", "Student@2001");
    }

    @After
    public void tearDown() {
        OlderTestSupport.stop();
        clearCrashHandler();
    }

    @Test
    public void createdEventIsShownOnItsDay() throws Exception {
        EmptyActivity host = Robolectric.buildActivity(EmptyActivity.class).setup().visible().get();
        // commitNow attaches the fragment at once, so its views can be found by id straight after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScheduleFragment()).commitNow();

        // Sleeps just past the 300 ms xUtils click window so this first click is not dropped as a
        // repeat.
        Thread.sleep(310);
        host.findViewById(R.id.fragment_schedule_add_iv).performClick();
        // The recorded request is kept so receiveResult below can route the result back through
        // the same intent.
        ShadowActivity.IntentForResult create = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ScheduleCreateActivity.class.getName(), create.intent.getComponent().getClassName());

        // 新建页做的事：把日程交给服务端，以 201 返回
        Calendar today = Calendar.getInstance();
        // day is today as yyyyMMdd; appending 100000 and 110000 gives 10:00:00 and 11:00:00 on
        // that day, the format the create page sends.
        String day = String.format(Locale.US, "%tY%<tm%<td", today);
        String[] reply = new String[1];
        // No form params: the schedule goes as a JSON string body.
        HTTP.getInstance().POST("https://m.campus.example/schoolapp/wap/schedule/create-schedule", null, null,
                "{\"title\":\"课题组例会\",\"description\":\"\",\"location\":\"教2-305\",\"allDay\":\"0\",\"startTime\":\""
                        + day + "100000\",\"stopTime\":\"" + day + "110000\",\"categoryId\":\"mine\"}", new CallBack() {
                    @Override
                    public void onSuccess(String result) {
                        reply[0] = "ok";
                    }

                    @Override
                    public void onFail(String result) {
                        reply[0] = result;
                    }
                });
        waitFor(() -> reply[0] != null);
        // onFail stores the failure text, so a failed POST shows its reason in this assertion.
        assertEquals("ok", reply[0]);
        // Uses the fragment's own CREATE_SCHEDULE_SUCCESS constant as the result code, with an
        // empty data Intent.
        shadowOf(host).receiveResult(create.intent, ScheduleFragment.CREATE_SCHEDULE_SUCCESS, new Intent());

        View todayView = dayView(host.findViewById(R.id.fragment_schedule_calendar_view), CalendarDay.today());
        assertNotNull(todayView);
        ListView events = host.findViewById(R.id.fragment_schedule_event_lv);
        // The click is repeated on every poll because the list stays empty until the refetched
        // month has arrived.
        waitFor(() -> {
            todayView.performClick();
            return events.getAdapter().getCount() > 0;
        });
        // The date label shows month-day; the 5th of March reads 03-05.
        assertEquals(String.format(Locale.US, "%tm-%<td", today),
                ((TextView) host.findViewById(R.id.fragment_schedule_date_tv)).getText().toString());
        TextView title = events.getAdapter().getView(0, null, events).findViewById(R.id.item_schedule_content_tv);
        assertEquals("课题组例会", title.getText().toString());
    }

    /** 月视图里显示着的那一天（DayView 不公开，按名字和 getDate 找） */
    private static View dayView(View view, CalendarDay day) throws Exception {
        // DayView is not public, so it is matched by simple class name. isShown skips cells that
        // are not visible, such as the same date on a hidden page.
        if ("DayView".equals(view.getClass().getSimpleName()) && view.isShown()) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // A DayView with another date gives null, so the search moves on to its siblings.
            return day.equals(getDate.invoke(view)) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayView(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
