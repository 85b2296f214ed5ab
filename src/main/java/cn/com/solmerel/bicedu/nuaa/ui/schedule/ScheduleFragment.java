/*
 * Shows a month calendar of the user's schedule events and lists the events of a tapped day.
 * Whenever the visible month is not yet cached, getData requests that month's date range with the
 * stored cookie. notifyData splits the reply into per-category entries, and notifyAllData files
 * every event under a "year-month" key and its start date while adding a coloured decorator for
 * those days. monthMapDatas is the shared cache, and year and month must hold the visible page
 * before any fetch, because every key and range is built from them. A login change or a successful
 * create clears the cache and fetches again.
 */
package cn.com.solmerel.bicedu.nuaa.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.base.ui.BaseFragment;
import cn.com.solmerel.bicedu.base.ui.view.material_calendar_view.ScheduleSelectorDecorator;
import cn.com.solmerel.bicedu.base.ui.view.material_calendar_view.TodaySelectorDecorator;
import cn.com.solmerel.bicedu.common.utils.DateUtil;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.Http;
import cn.com.solmerel.bicedu.common.utils.NetworkUtils;
import cn.com.solmerel.bicedu.common.utils.OpenLoginUtil;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.dialog.ListPopupWindow;
import cn.com.solmerel.bicedu.nuaa.ui.dailog.ShowMassageWindow;
import cn.com.solmerel.bicedu.nuaa.ui.schedule.bean.CaleventsBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 日程
 */
@ContentView(R.layout.fragment_schedule)
public class ScheduleFragment extends BaseFragment {

    @ViewInject(R.id.fragment_schedule_calendar_view)
    private MaterialCalendarView calendarView;
    /**
     * Header above the event list that shows the selected day in dateTV; it is visible only while
     * the selected day has cached events and is hidden whenever the cache is wiped.
     */
    @ViewInject(R.id.fragment_schedule_date_fl)
    private FrameLayout dateFL;
    @ViewInject(R.id.fragment_schedule_date_tv)
    private TextView dateTV;
    @ViewInject(R.id.fragment_schedule_event_lv)
    private ListView eventLV;
    @ViewInject(R.id.fragment_schedule_no_data_tv)
    private TextView noDataTV;
    /**
     * Set in initData by casting the host, so the host activity must be a BaseActivity.
     */
    private BaseActivity mActivity;
    /**
     * Last choice returned by the subscribe window: 0 to 3 once the user picks, -1 before that; it
     * is handed back to the window each time it opens.
     */
    private int subscribeType = -1;
    /**
     * Snapshot of the stored cookie, compared in onStart and onHiddenChanged to detect a login or
     * logout; an empty value means nobody is logged in.
     */
    private String userCookie = "";
    /**
     * The first onStart fetches unconditionally and clears this flag; later starts only refetch
     * when the cookie has changed.
     */
    private boolean getNewData = true;//是否获取新数据,默认是true

    /**
     * Visible calendar page; month is 1-based, and both stay -1 until onActivityCreated reads the
     * calendar. March 2019 gives the cache key "2019-3", with no zero padding.
     */
    private int year = -1;
    private int month = -1;
    /**
     * Reused for every request and cleared before it is filled again.
     */
    private Map<String, String> paramBody;//参数
    private Map<String, String> headerBody;//头部参数

    /**
     * Outer key is "year-month" such as "2019-3"; inner key is an event's start date string
     * exactly as the server sends it. onDateSelected looks days up with DateUtil.dateToString, so
     * that format must match the server's.
     */
    private Map<String, Map<String, ArrayList<CaleventsBean.CaleventBean>>> monthMapDatas;//月数据
    private Map<String, List<CaleventsBean.CaleventBean>> dayMapDatas;//日数据

    private ListPopupWindow typePopupWindow;
    private ShowMassageWindow showMassageWindow;
    /**
     * The adapter wraps scheduleEventList itself, so the list is changed in place and then
     * notifyDataSetChanged is called.
     */
    private ScheduleEventAdapter scheduleEventAdapter;
    private ArrayList<CaleventsBean.CaleventBean> scheduleEventList;
    private ArrayList<String> typeList;
    private String schoolId, meetingId;
    private final int TYPE_MEETING = 1;
    private final int TYPE_SCHOOL = 0;

    /**
     * Request code for ScheduleCreateActivity; onActivityResult reloads only when this request
     * returns CREATE_SCHEDULE_SUCCESS.
     */
    public static final int CREATE_SCHEDULE_CANCLE = 200;
    public static final int CREATE_SCHEDULE_SUCCESS = 201;
    public static final int CREATE_SCHEDULE = 200;

    /**
     * Reads the stored cookie and keeps the host activity; mFragment is set to this fragment so
     * that the create screen is started from it.
     */
    @Override
    public void initData() {
        userCookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
        mActivity = (BaseActivity) getActivity();
        mFragment = this;
    }

    /**
     * monthMapDatas is created in onActivityCreated, which the fragment lifecycle runs before
     * onStart, so the clear calls below do not meet a null map.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getNewData) {
            // The first fetch uses the year and month that onActivityCreated read from the
            // calendar.
            getData();
            getNewData = false;
        } else {
            String userInfo = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(userInfo)) {
                userCookie = userInfo;
                monthMapDatas.clear();
                // Removes every decorator, including the highlight for today added in
                // onActivityCreated.
                calendarView.removeDecorators();
                dateFL.setVisibility(View.GONE);
                // The cache was just cleared, so the lookup is always null here; in effect a fetch
                // happens only when the new cookie is non-empty.
                if (!TextUtils.isEmpty(userCookie) && monthMapDatas.get(year + "-" + month) == null) {
                    getData();
                }
                getNewData = false;
            }
        }
    }

    /**
     * onStart does not run when a hidden fragment is shown again, so the same login-change check
     * is repeated here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            String userInfo = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(userInfo)) {
                userCookie = userInfo;
                monthMapDatas.clear();
                calendarView.removeDecorators();
                dateFL.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userCookie) && monthMapDatas.get(year + "-" + month) == null) {
                    getData();
                }
            }
        }

    }

    /**
     * Bound by xUtils to both toolbar icons.
     */
    @Event({R.id.fragment_schedule_add_iv, R.id.fragment_schedule_subscribe_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_schedule_subscribe_iv:
                // Only the choice is stored: -1 (cancelled) leaves subscribeType as it was, 0
                // means unsubscribed, 1 meetings only, 2 school calendar only and 3 both, as the
                // toasts say.
                final ScheduleSubscribeWindow window = new ScheduleSubscribeWindow(mActivity, subscribeType);
                window.showPopupWindow();
                window.getResult(new ScheduleSubscribeWindow.OnClickResult() {

                    @Override
                    public void onResult(int type) {
                        switch (type) {
                            case -1:
                                Toast.makeText(mActivity, "取消操作", Toast.LENGTH_SHORT).show();
                                break;
                            case 0:
                                subscribeType = type;
                                Toast.makeText(mActivity, "取消订阅", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                subscribeType = type;
                                Toast.makeText(mActivity, "只订阅会议", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                subscribeType = type;
                                Toast.makeText(mActivity, "只订阅校历", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                subscribeType = type;
                                Toast.makeText(mActivity, "订阅会议和校历", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.fragment_schedule_add_iv:
                // Creating an event needs a login; with an empty cookie the login screen opens
                // instead.
                if (!TextUtils.isEmpty(userCookie)) {
                    Intent itCreate = new Intent(mActivity, ScheduleCreateActivity.class);
                    // Started through mFragment so that the result comes back to this fragment's
                    // onActivityResult.
                    mFragment.startActivityForResult(itCreate, CREATE_SCHEDULE);
                } else {
                    OpenLoginUtil.openLogin(mActivity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Read from preferences under the subscribe_schedule_type string key; -1 when nothing is
     * stored.
     */
    private int subscribeScheduleType = -1;//保存本地存储订阅信息

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These null checks let the list, the adapter and the cache survive when the view is built
        // again, since only missing objects are created.
        if (typeList == null) {
            typeList = new ArrayList<>();
            typeList.add("会议");
            typeList.add("校历");
        }
        typePopupWindow = new ListPopupWindow(mActivity, calendarView, "订阅日历");
        typePopupWindow.setOnData(new ListPopupWindow.OnGetData() {

            @Override
            public void onDataCallBack(String result) {
            }
        });
        if (scheduleEventList == null) {
            scheduleEventList = new ArrayList<>();
        }

        if (scheduleEventAdapter == null) {
            scheduleEventAdapter = new ScheduleEventAdapter(mActivity, scheduleEventList);
        }
        if (scheduleEventList == null && scheduleEventAdapter == null) {
            subscribeType = 0;
        } else if (scheduleEventList != null && scheduleEventAdapter == null) {
            subscribeType = 1;
        } else if (scheduleEventList == null && scheduleEventAdapter != null) {
            subscribeType = 2;
        } else if (scheduleEventList != null && scheduleEventAdapter != null) {
            subscribeType = 3;
        }
        eventLV.setAdapter(scheduleEventAdapter);

        // The stored value is cast to int, so the preference must hold an Integer.
        subscribeScheduleType = (int) SPUtils.getUserInfo(mActivity, mActivity.getResStr(R.string.subscribe_schedule_type), -1);


        // Sunday-first labels that match the first day of the week set just below.
        calendarView.setWeekDayLabels(new CharSequence[]{"日", "一", "二", "三", "四", "五", "六"});
        calendarView.setHeaderTextAppearance(R.style.HeadCustomTextAppearance);
        calendarView.setWeekDayTextAppearance(R.style.HeadCustomTextAppearance);
        calendarView.setLeftArrowMask(null);
        calendarView.setRightArrowMask(null);
        calendarView.state().edit().setFirstDayOfWeek(Calendar.SUNDAY).commit();

        // Initial year and month come from the page the calendar shows; getMonth is 0-based here,
        // hence the +1.
        year = calendarView.getCurrentDate().getYear();
        month = calendarView.getCurrentDate().getMonth() + 1;


        if (monthMapDatas == null) {
            // The cache is kept if it already exists, so months fetched before stay cached across
            // view rebuilds.
            monthMapDatas = new HashMap<>(24);
        }

        // Marks today; this decorator is lost whenever removeDecorators runs.
        HashSet<CalendarDay> dates = new HashSet<>();
        dates.add(new CalendarDay(new Date()));
        calendarView.addDecorators(new TodaySelectorDecorator(mActivity, dates));

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {

            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Cleared first so that a day with no cached events ends with an empty list.
                scheduleEventList.clear();
                String dateStr = DateUtil.dateToString(date.getDate());
                // Looks up the day in the visible month's bucket; if that month is not cached yet,
                // the list stays empty and the header and no-data text keep their previous
                // visibility.
                if (monthMapDatas.get(year + "-" + month) != null) {
                    if (monthMapDatas.get(year + "-" + month).get(dateStr) != null) {
                        scheduleEventList.addAll(monthMapDatas.get(year + "-" + month).get(dateStr));
                        // substring(5) drops the first five characters, so a string shaped like
                        // 2019-03-05 shows as 03-05.
                        dateTV.setText(dateStr.substring(5));
                        dateFL.setVisibility(View.VISIBLE);
                        noDataTV.setVisibility(View.GONE);
                    } else {
                        dateFL.setVisibility(View.GONE);
                        noDataTV.setVisibility(View.VISIBLE);
                    }
                }
                scheduleEventAdapter.notifyDataSetChanged();
            }
        });

        // Each page flip updates year and month first, because getData and the cache keys read
        // them.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {

            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                year = date.getYear();
                month = date.getMonth() + 1;
                // When logged in, a month is fetched only once until the cache is cleared; when
                // logged out, all cached data and day marks are wiped.
                if (!TextUtils.isEmpty(userCookie)) {
                    if (monthMapDatas.get(year + "-" + month) == null) {
                        getData();
                    }
                } else {
                    monthMapDatas.clear();
                    calendarView.removeDecorators();
                    dateFL.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With no network it only shows a toast. Otherwise it opens a non-cancellable dialog that
     * notifyData closes on both success and failure.
     */
    private void getData() {
        if (!NetworkUtils.isConnected(mActivity)) {//无网
            ToastUtils.noNetWork();
        } else {
            showDialog("正在获取数据", false);
            if (paramBody == null) {
                paramBody = new HashMap<>(3);
            } else {
                paramBody.clear();
            }
            // Covers the whole visible month; year 2019 and month 2 give startTime "2019-2-1" and
            // endTime "2019-2-" plus DateUtil.getMonthEnd(2019, 2).
            paramBody.put("startTime", year + "-" + month + "-1");
            paramBody.put("endTime", year + "-" + month + "-" + DateUtil.getMonthEnd(year, month));

            if (headerBody == null) {
                headerBody = new HashMap<>(1);
            } else {
                headerBody.clear();
            }
            // The cookie is read fresh from preferences rather than taken from userCookie.
            headerBody.put("Cookie", (String) SPUtils.getUserInfo(mActivity, "Cookie", ""));
            HTTP.getInstance().GET("https://m.campus.example/campusapp/wap/schedule/get-all-schedule", headerBody, paramBody, null, new CallBack() {

                @Override
                public void onSuccess(String result) {
                    notifyData(true, result);
                }

                @Override
                public void onFail(String result) {
                    notifyData(false, result);
                }
            });
        }
    }

    /**
     * The reply is a JSON object whose values are per-category entries. Each non-null value
     * becomes a JSON string: strings are kept and other values are serialised again with Gson.
     * Each entry with e equal to 0 has its retjson parsed into CaleventsBean and filed by
     * notifyAllData. Any exception in this chain ends the parse with one toast, and the dialog is
     * closed in finally either way.
     */
    private void notifyData(boolean success, String result) {
        if (success) {
            try {
                Gson gson = new Gson();
                HashMap<String, Object> eventMap = gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {
                }.getType());
                List<String> eventStr = new ArrayList<>();
                List<String> pathType = new ArrayList<>();
                if (eventMap != null && eventMap.size() > 0) {
                    for (String s : eventMap.keySet()) {
                        if (eventMap.get(s) != null) {
                            Object value = eventMap.get(s);
                            eventStr.add(value instanceof String ? (String) value : gson.toJson(value));
                            pathType.add(s);
                        }
                    }
                }
                if (eventStr.size() > 0) {
                    for (int i = 0; i < eventStr.size(); i++) {
                        JSONObject jsonObject = new JSONObject(eventStr.get(i));
                        // optInt returns 0 when "e" is absent, so an entry without it is treated
                        // as a success.
                        if (jsonObject.optInt("e") == 0) {
                            String retjson = jsonObject.optString("retjson");
                            // retjson is itself a JSON string nested inside the entry.
                            CaleventsBean be = GsonUtils.getBean(retjson, CaleventsBean.class);
                            if (be.getCalevents() != null) {
                                String type = jsonObject.optString("type");
                                notifyAllData(type, be);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ToastUtils.showToast("解析数据出错,请联系管理员,或在反馈页面进行反馈!");
            } finally {
                dismissDialog();
            }

        } else {
            // On failure the callback's text is shown as it is.
            ToastUtils.showToast(result);
            dismissDialog();
        }
    }

    /**
     * Alternate fetch that puts the month range into the request path and checks a status field in
     * the reply. Every named entry carrying retjson is filed through notifyAllData with its key as
     * the type; a status of 2020 or any unknown status sends the user to log in.
     */
    private void getAllData() {
        if (!NetworkUtils.isConnected(mActivity)) {//无网
            if (showMassageWindow == null) {
                showMassageWindow = new ShowMassageWindow(mActivity, "当前无网络连接，请检查网络！");
            }
            showMassageWindow.showPopupWindow();
        } else {
            showDialog("正在获取数据", false);
            if (paramBody == null) {
                paramBody = new HashMap<>(3);
            } else {
                paramBody.clear();
            }
            paramBody.put("startTime", "2017-12-01");
            paramBody.put("endTime", "2019-12-30");


            paramBody.put("startTime", year + "-" + month + "-1");
            paramBody.put("endTime", year + "-" + month + "-" + DateUtil.getMonthEnd(year, month));

            Http.getInstance().GET("https://m2.campus.example/office/schedule/getAllSchedule/" + paramBody.get("startTime") + "/" + paramBody.get("endTime"), "", null, null, new Http.XCallBack() {

                @Override
                public void onResponse(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonobject = new JSONObject(result);
                            String loginStatus;
                            // A reply with no status field is treated like status "0".
                            if (jsonobject.opt("status") == null) {
                                loginStatus = "0";
                            } else {
                                loginStatus = jsonobject.opt("status").toString();
                            }
                            if (!TextUtils.isEmpty(loginStatus) && "0".equals(loginStatus)) {
                                JSONObject object = new JSONObject(result);
                                JSONArray nameArray = object.names();//名称
                                for (int i = 0; i < nameArray.length(); i++) {
                                    String itemData = object.optString((String) nameArray.get(i));
                                    if (!TextUtils.isEmpty(itemData)) {
                                        JSONObject itemObject = new JSONObject(itemData);
                                        String datas = itemObject.optString("retjson");
                                        if (!TextUtils.isEmpty(datas)) {//数据不为空
                                            CaleventsBean be = GsonUtils.getBean(datas, CaleventsBean.class);
                                            if (be.getCalevents() != null) {
                                                notifyAllData((String) nameArray.get(i), be);
                                            }
                                        }
                                    }
                                }
                            } else if (!TextUtils.isEmpty(loginStatus) && "2020".equals(loginStatus)) {//未登录或者登录状态已失效
                                Toast.makeText(mActivity, "登录状态已失效，请重新登录！", Toast.LENGTH_SHORT).show();
                                OpenLoginUtil.openLogin(mActivity);
                            } else {
                                Toast.makeText(mActivity, "未知错误，请重新登录！", Toast.LENGTH_SHORT).show();
                                OpenLoginUtil.openLogin(mActivity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dismissDialog();
                        }
                    }
                }

                @Override
                public void onFail(String result) {
                    dismissDialog();
                }

                @Override
                public void onExpired(String failResult) {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Adds events to the visible month's bucket: each event is appended to the list under its
     * start date, and one decorator marks all of their days. The decorator uses the bgColor of the
     * last event iterated, so events coloured A, B and C put colour C on all three days. An empty
     * event list adds a decorator with no days and colour 0.
     */
    private void notifyAllData(String type, CaleventsBean be) {
        // The bucket is created on first use with room for 31 days; later categories for the same
        // month are added to it.
        if (monthMapDatas.get(year + "-" + month) == null) {
            monthMapDatas.put(year + "-" + month, new HashMap<String, ArrayList<CaleventsBean.CaleventBean>>(31));
        }
        HashSet<CalendarDay> tempDay = new HashSet<>();
        int backone = 0;
        for (CaleventsBean.CaleventBean item : be.getCalevents()) {
            backone = item.getBgColor();
            // The start date string goes through a timestamp to a Date so that the decorator can
            // match calendar cells.
            tempDay.add(new CalendarDay(DateUtil.getDate(DateUtil.dateToStamp(item.getStartDate()))));
            if (monthMapDatas.get(year + "-" + month).get(item.getStartDate()) == null) {
                monthMapDatas.get(year + "-" + month).put(item.getStartDate(), new ArrayList<CaleventsBean.CaleventBean>());
            }
            monthMapDatas.get(year + "-" + month).get(item.getStartDate()).add(item);
        }
        calendarView.addDecorators(new ScheduleSelectorDecorator(mActivity, tempDay, backone));
    }

    /**
     * Only a successful create triggers the reload: the cache and the marks are dropped, and
     * getData refetches the visible month.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CREATE_SCHEDULE == requestCode && resultCode == CREATE_SCHEDULE_SUCCESS) {
            monthMapDatas.clear();
            calendarView.removeDecorators();
            dateFL.setVisibility(View.GONE);
            getData();
        }
    }
}
