/*
 * Builds the form for creating a calendar schedule entry and sends it to the server. On start the
 * activity fetches calendar categories, preselects the first one and fills the type chooser. Time
 * pickers and popup choosers write their picks into labels and into the string fields declared
 * near the bottom of the class. The two switches set the all-day and reminder flags through
 * onCheckedChanged. Tapping create runs pushData, which validates in a fixed order, reads the
 * chosen times back from label text, collects the repetition settings for the selected recurrence
 * type, builds a JSON body by hand and posts it with the stored cookie; a successful post returns
 * a result code to the caller and closes the screen.
 */
package cn.com.solmerel.bicedu.nuaa.ui.schedule;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.bicedu.base.ui.BaseActivity;
import cn.com.solmerel.bicedu.common.utils.DateUtil;
import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.SPUtils;
import cn.com.solmerel.bicedu.common.utils.StringUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.common.utils.http.CallBack;
import cn.com.solmerel.bicedu.common.utils.http.HTTP;
import cn.com.solmerel.bicedu.nuaa.R;
import cn.com.solmerel.bicedu.nuaa.ui.schedule.bean.CalCategoriesBean;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建日程
 */
@ContentView(R.layout.activity_schedule_create)
public class ScheduleCreateActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.activity_schedule_create_title_et)
    private TextView titleET;
    @ViewInject(R.id.activity_schedule_create_content_et)
    private TextView contentET;
    @ViewInject(R.id.activity_schedule_create_location_et)
    private TextView locationET;
    @ViewInject(R.id.activity_schedule_create_all_day_sb)
    private SwitchButton allDaySB;
    /**
     * onCheckedChanged shows this single-date row when the all-day switch is on and hides it when
     * the switch is off.
     */
    @ViewInject(R.id.activity_schedule_create_all_day_ll)
    private LinearLayout showAllDayTimeLL;
    @ViewInject(R.id.activity_schedule_create_all_day_tv)
    private TextView showAllDayTimeTV;
    /**
     * This start/stop row is the inverse of showAllDayTimeLL and is visible while the entry is
     * timed rather than all-day.
     */
    @ViewInject(R.id.activity_schedule_show_all_day_ll)
    private LinearLayout showAllDayLL;
    /**
     * The start and stop labels are both display and data: for timed entries pushData reads their
     * text back as startTime and stopTime.
     */
    @ViewInject(R.id.activity_schedule_show_all_day_start_tv)
    private TextView allDayStartTV;
    @ViewInject(R.id.activity_schedule_show_all_day_stop_tv)
    private TextView allDayStopTV;
    /**
     * The reminder switch only sets remindByStr and toggles the visibility of the reminder time
     * and interval rows.
     */
    @ViewInject(R.id.activity_schedule_create_warn_sb)
    private SwitchButton warnSB;
    @ViewInject(R.id.activity_schedule_show_warn_ll)
    private LinearLayout showWarnLL;
    /**
     * Tapping this label opens warnWindow, whose choice only rewrites this text, so nothing from
     * it reaches the request.
     */
    @ViewInject(R.id.activity_schedule_show_warn_tv)
    private TextView showWarnTV;
    @ViewInject(R.id.activity_schedule_show_warn_time_ll)
    private LinearLayout showWarnTimeLL;
    @ViewInject(R.id.activity_schedule_show_warn_time_tv)
    private TextView showWarnTimeTV;
    @ViewInject(R.id.activity_schedule_show_warn_interval_ll)
    private LinearLayout showWarnIntervalLL;
    @ViewInject(R.id.activity_schedule_show_warn_interval_tv)
    private TextView showWarnIntervalTV;
    @ViewInject(R.id.activity_schedule_show_type_tv)
    private TextView typeTV;
    @ViewInject(R.id.activity_schedule_show_repetition_select_tv)
    private TextView repetitionSelectTV;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_ll)
    private LinearLayout repetitionSelectShowLL;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_first_tv)
    private TextView repetitionSelectShowFirstTV;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_day_tv)
    private TextView repetitionSelectShowDayTV;
    /**
     * This shared day input holds the day interval for recurrence type 3, the week interval for
     * type 4, and the day of month for types 5 and 6.
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_day_et)
    private EditText repetitionSelectShowDayET;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_year_tv)
    private TextView repetitionSelectShowYearTV;
    /**
     * The year interval input is shown only for recurrence type 6.
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_year_et)
    private EditText repetitionSelectShowYearET;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_month_tv)
    private TextView repetitionSelectShowMonthTV;
    /**
     * The month input holds the month interval for type 5 and the month of year for type 6.
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_month_et)
    private EditText repetitionSelectShowMonthET;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_show_ll)
    private LinearLayout repetitionSelectShowUntilLL;
    /**
     * This label shows the current end mode, and both repetition choosers rewrite it.
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_count_show_tv)
    private TextView repetitionSelectShowUntilTV;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_show_ll)
    private LinearLayout repetitionSelectShowUntilUntilLL;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_ll)
    private LinearLayout repetitionSelectShowUntilWeekLL;
    /**
     * pushData maps these seven weekday boxes to codes: the first box sends 2, the second 3, and
     * so on up to the sixth, which sends 7, while the seventh box sends 1.
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_1_cb)
    private CheckBox repetitionSelectUntilWeek1CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_2_cb)
    private CheckBox repetitionSelectUntilWeek2CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_3_cb)
    private CheckBox repetitionSelectUntilWeek3CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_4_cb)
    private CheckBox repetitionSelectUntilWeek4CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_5_cb)
    private CheckBox repetitionSelectUntilWeek5CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_6_cb)
    private CheckBox repetitionSelectUntilWeek6CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_7_cb)
    private CheckBox repetitionSelectUntilWeek7CB;
    /**
     * When repeatEndStr is 2, the text of this until-date label, with its separators stripped,
     * becomes repeatEndDate.
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_show_tv)
    private TextView repetitionSelectShowUntilDayTV;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_count_ll)
    private LinearLayout repetitionSelectShowUntilCountLL;
    /**
     * pushData reads this occurrence count into repeatEndTimesStr only when repeatEndStr is 1.
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_count_et)
    private EditText repetitionSelectUntilUntilCountET;

    /**
     * initView builds these four pickers once: the all-day date, the start and stop date-times,
     * and the repetition until date-time; onClick reuses them.
     */
    private TimePickerView allDayTime;
    private TimePickerView startTime;
    private TimePickerView stopTime;
    private TimePickerView untilTime;
    /**
     * These popup choosers are also built in initView, and each reports its choice through the
     * getResult callback registered there.
     */
    private ScheduleChooseWarnWindow warnWindow;
    private ScheduleChooseWarnTimeWindow warnTimeWindow;
    private ScheduleChooseWarnIntervalWindow warnIntervalWindow;
    private ScheduleChooseTypeWindow typeWindow;
    private ScheduleChooseDayRepetitionWindow repetitionWindow;
    private ScheduleChooseDayRepetitionTypeWindow repetitionTypeWindow;
    /**
     * startDate is the moment initView ran and is the lower bound of the all-day and start
     * pickers.
     */
    private Calendar startDate;
    /**
     * These hold the last picks from the all-day, start and stop pickers. isSameDay compares the
     * start and end values, while pushData sends label text instead.
     */
    private Calendar selectAllDate;
    private Calendar selectStartDate;
    private Calendar selectEndDate;
    /**
     * This self reference serves as the context for pickers and windows and is used for setResult
     * and finish from inside callbacks.
     */
    private BaseActivity mActivity;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    /**
     * This list is shared by reference with typeWindow, so it is filled in place with clear and
     * addAll and must not be reassigned once initView hands it over.
     */
    private List<CalCategoriesBean.CategoriesBean> categoriesBeanList;
    /**
     * The flag is set when the type row is tapped with no categories; the next successful fetch
     * shows typeWindow and clears it.
     */
    private boolean isShowTypeWindow = false;
    /**
     * The repetition chooser writes this value alongside recurrenceTypeStr, but pushData only
     * reads recurrenceTypeStr.
     */
    private String recurrenceType = "7";

    /**
     * Both switches are wired to this listener first. initData then runs before initView, because
     * initView passes categoriesBeanList into typeWindow and that list must already exist.
     */
    @Override
    public void onStartInit() {
        mActivity = this;
        allDaySB.setOnCheckedChangeListener(this);
        warnSB.setOnCheckedChangeListener(this);
        initData();
        initView();
    }

    /**
     * Creates or empties the category list and header map, keeping existing instances so
     * typeWindow keeps seeing the same list object.
     */
    private void initData() {
        if (categoriesBeanList == null) {
            categoriesBeanList = new LinkedList<>();
        } else {
            categoriesBeanList.clear();
        }
        if (headerBody == null) {
            headerBody = new HashMap<>();
        } else {
            headerBody.clear();
        }

    }

    /**
     * Each start turns both switches off, which resets allDayStr and remindByStr to 0 through
     * onCheckedChanged whenever a switch's state actually changes. It also refetches the
     * categories, so a successful fetch replaces an earlier category pick with the first fetched
     * entry.
     */
    @Override
    protected void onStart() {
        super.onStart();
        allDaySB.setChecked(false);
        warnSB.setChecked(false);
        getCalendarList();
    }


    //日程列表分类
    private void getCalendarList() {
        // The modal progress dialog is dismissed on every callback path, including the early
        // return for an empty list, because the finally block still runs.
        showDialog("请稍后", false);
        // The category fetch sends no headers, unlike the create request, which carries the
        // cookie.
        HTTP.getInstance().GET(
                "https://m.campus.example/schoolapp/wap/schedule/get-calendar",
                null,
                null,
                null,
                new CallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The response wraps the payload as a string under retjson, which Gson
                        // then parses a second time into CalCategoriesBean.
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String retjson = jsonObject.optString("retjson");
                            CalCategoriesBean agendaListBean = GsonUtils.getBean(retjson, CalCategoriesBean.class);

                            // Clearing first keeps repeated fetches from piling up duplicates.
                            // Other calendars are added before the user's own, so the default pick
                            // at index 0 comes from the other calendars whenever any exist.
                            categoriesBeanList.clear();
                            categoriesBeanList.addAll(agendaListBean.getOtherCalCategories());
                            categoriesBeanList.addAll(agendaListBean.getMyCalCategories());

                            // With an empty list, the type label and categoryIdStr keep their
                            // previous values, so pushData blocks on an empty category id unless
                            // an id was set earlier.
                            if (categoriesBeanList.size() < 1) {
                                ToastUtils.showToast("未能获取到日历列表，请联系管理员！");
                                return;
                            }
                            if (categoriesBeanList.size() > 0) {
                                // The first entry is marked checked for the window and becomes the
                                // category that will be submitted.
                                categoriesBeanList.get(0).setCheck(true);
                                typeTV.setText(categoriesBeanList.get(0).getName());
                                categoryIdStr = categoriesBeanList.get(0).getCategoryId();
                            }
                            // typeWindow holds this same list and only needs a refresh. typeWindow
                            // must already exist from initView when this callback runs.
                            typeWindow.notifyDataSetChanged();

                            // This reopens the chooser the user asked for while the list was still
                            // empty.
                            if (isShowTypeWindow) {
                                typeWindow.showPopupWindow();
                                isShowTypeWindow = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dismissDialog();
                        }
                    }

                    // On failure the list keeps whatever it held before, and the error text is
                    // shown as it arrives.
                    @Override
                    public void onFail(String error) {
                        dismissDialog();
                        ToastUtils.showToast(error);
                    }
                }
        );
    }

    /**
     * Sets the default form state and builds every picker and chooser, each with callbacks that
     * write into labels and into the request fields.
     */
    private void initView() {
        titleTV.setText("新建日程");
        showAllDayLL.setVisibility(View.VISIBLE);

        startDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.add(Calendar.DATE, 1);
        // defaultTime is now plus one minute. It seeds the three selected Calendars and is the
        // earliest date the stop and until pickers allow.
        Calendar defaultTime = Calendar.getInstance();
        defaultTime.add(Calendar.MINUTE, 1);
        selectAllDate = Calendar.getInstance();
        selectAllDate.setTime(defaultTime.getTime());
        // selectStartDate begins one minute ahead, so isSameDay's check that the start is after
        // the current time passes if the user submits within that minute without picking a start.
        selectStartDate = Calendar.getInstance();
        selectStartDate.setTime(defaultTime.getTime());
        selectEndDate = Calendar.getInstance();
        selectEndDate.setTime(defaultTime.getTime());
        // This is the shared upper bound for all four pickers; Calendar months are zero-based.
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(2050, 11, 30);

        // The date and start labels begin at startDate, while the stop and until labels begin at
        // defaultTime, one minute later.
        showAllDayTimeTV.setText(DateUtil.dateToString(startDate.getTime()));
        allDayStartTV.setText(DateUtil.dateToString_1(startDate.getTime()));
        allDayStopTV.setText(DateUtil.dateToString_1(defaultTime.getTime()));
        repetitionSelectShowUntilDayTV.setText(DateUtil.dateToString_1(defaultTime.getTime()));

        // This date-only picker shows year, month and day columns for all-day entries. Each pick
        // updates both the label that pushData reads and selectAllDate.
        allDayTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                showAllDayTimeTV.setText(DateUtil.dateToString(date));
                selectAllDate.setTime(date);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setTitleSize(20)
                .setTitleText("选择日程日期")
                .setOutSideCancelable(false)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setRangDate(startDate, maxDate)
                .isDialog(true)
                .build();
        // The start and stop pickers show all six fields. Each pick also runs isSameDay, but its
        // return value is ignored here, so it only shows a warning and never undoes the pick.
        startTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                allDayStartTV.setText(DateUtil.dateToString_1(date));
                selectStartDate.setTime(date);
                isSameDay();
            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setTitleSize(20)
                .setTitleText("选择开始时间")
                .setOutSideCancelable(false)
                .isCenterLabel(true)
                .setRangDate(startDate, maxDate)
                .isDialog(true)
                .build();
        // The stop picker opens at defaultTime and refuses earlier dates, while the start picker's
        // range begins at startDate.
        stopTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                allDayStopTV.setText(DateUtil.dateToString_1(date));
                selectEndDate.setTime(date);
                isSameDay();
            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setTitleSize(20)
                .setTitleText("选择结束时间")
                .setDate(defaultTime)
                .setOutSideCancelable(false)
                .setRangDate(defaultTime, maxDate)
                .isCenterLabel(true)
                .isDialog(true)
                .build();
        // The until picker only updates its label; pushData later strips that label into
        // repeatEndDateStr.
        untilTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                repetitionSelectShowUntilDayTV.setText(DateUtil.dateToString_1(date));
            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setTitleSize(20)
                .setDate(defaultTime)
                .setTitleText("选择直到时间")
                .setOutSideCancelable(false)
                .setRangDate(defaultTime, maxDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .isDialog(true)
                .build();
        // The repetition detail rows start hidden, matching the default recurrence type 7.
        repetitionSelectShowLL.setVisibility(View.GONE);
        repetitionSelectShowUntilLL.setVisibility(View.GONE);
        repetitionWindow = new ScheduleChooseDayRepetitionWindow(this);
        // As the desStr labels show, keys 3 to 6 choose a day, week, month or year cycle and 7
        // means no repetition, and keys below 7 reveal the detail and end rows. parseInt throws
        // NumberFormatException on a non-numeric key.
        repetitionWindow.getResult(new ScheduleChooseDayRepetitionWindow.OnClickResult() {
            @Override
            public void onResult(String key) {
                recurrenceType = key;
                if (Integer.parseInt(key) < 7) {
                    repetitionSelectShowLL.setVisibility(View.VISIBLE);
                    repetitionSelectShowUntilLL.setVisibility(View.VISIBLE);
                } else {
                    repetitionSelectShowLL.setVisibility(View.GONE);
                    repetitionSelectShowUntilLL.setVisibility(View.GONE);
                }
                String desStr = "天";
                switch (key) {
                    // Each case clears all three inputs and shows only the ones its cycle needs,
                    // setting the unit text beside each. For example, key 4 shows only the day
                    // input with the suffix 周 plus the weekday row, and pushData then reads that
                    // input as the week interval.
                    case "3":
                        desStr = "天";
                        repetitionSelectShowUntilWeekLL.setVisibility(View.GONE);
                        repetitionSelectShowFirstTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowFirstTV.setText("每隔");
                        repetitionSelectShowYearET.setText("");
                        repetitionSelectShowYearET.setVisibility(View.GONE);
                        repetitionSelectShowYearTV.setVisibility(View.GONE);
                        repetitionSelectShowYearTV.setText("年的");
                        repetitionSelectShowMonthET.setText("");
                        repetitionSelectShowMonthET.setVisibility(View.GONE);
                        repetitionSelectShowMonthTV.setVisibility(View.GONE);
                        repetitionSelectShowMonthTV.setText("月的");
                        repetitionSelectShowDayET.setText("");
                        repetitionSelectShowDayET.setVisibility(View.VISIBLE);
                        repetitionSelectShowDayTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowDayTV.setText("天");
                        break;
                    case "4":
                        desStr = "周";
                        repetitionSelectShowUntilWeekLL.setVisibility(View.VISIBLE);
                        repetitionSelectShowFirstTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowFirstTV.setText("每隔");
                        repetitionSelectShowYearET.setText("");
                        repetitionSelectShowYearET.setVisibility(View.GONE);
                        repetitionSelectShowYearTV.setVisibility(View.GONE);
                        repetitionSelectShowYearTV.setText("年的");
                        repetitionSelectShowMonthET.setText("");
                        repetitionSelectShowMonthET.setVisibility(View.GONE);
                        repetitionSelectShowMonthTV.setVisibility(View.GONE);
                        repetitionSelectShowMonthTV.setText("月的");
                        repetitionSelectShowDayET.setText("");
                        repetitionSelectShowDayET.setVisibility(View.VISIBLE);
                        repetitionSelectShowDayTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowDayTV.setText("周");
                        break;
                    // The month cycle shows the month and day inputs, which pushData reads as
                    // repeatFrequencyMonth and repeatFrequencyMonthDay.
                    case "5":
                        desStr = "月";
                        repetitionSelectShowUntilWeekLL.setVisibility(View.GONE);
                        repetitionSelectShowFirstTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowFirstTV.setText("每隔");
                        repetitionSelectShowYearET.setText("");
                        repetitionSelectShowYearET.setVisibility(View.GONE);
                        repetitionSelectShowYearTV.setVisibility(View.GONE);
                        repetitionSelectShowYearTV.setText("年的");
                        repetitionSelectShowMonthET.setText("");
                        repetitionSelectShowMonthET.setVisibility(View.VISIBLE);
                        repetitionSelectShowMonthTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowMonthTV.setText("月的");
                        repetitionSelectShowDayET.setText("");
                        repetitionSelectShowDayET.setVisibility(View.VISIBLE);
                        repetitionSelectShowDayTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowDayTV.setText("日");

                        // The end-mode text and row visibility set here and in case 6 are replaced
                        // by the lines after the switch, which run for every key.
                        repetitionSelectShowUntilTV.setText("直到");
                        repetitionSelectShowUntilUntilLL.setVisibility(View.VISIBLE);
                        repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                        break;
                    case "6":
                        desStr = "年";
                        repetitionSelectShowUntilWeekLL.setVisibility(View.GONE);
                        repetitionSelectShowFirstTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowFirstTV.setText("每隔");
                        repetitionSelectShowYearET.setText("");
                        repetitionSelectShowYearET.setVisibility(View.VISIBLE);
                        repetitionSelectShowYearTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowYearTV.setText("年的");
                        repetitionSelectShowMonthET.setText("");
                        repetitionSelectShowMonthET.setVisibility(View.VISIBLE);
                        repetitionSelectShowMonthTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowMonthTV.setText("月");
                        repetitionSelectShowDayET.setText("");
                        repetitionSelectShowDayET.setVisibility(View.VISIBLE);
                        repetitionSelectShowDayTV.setVisibility(View.VISIBLE);
                        repetitionSelectShowDayTV.setText("日");

                        repetitionSelectShowUntilTV.setText("直到");
                        repetitionSelectShowUntilUntilLL.setVisibility(View.VISIBLE);
                        repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                        break;
                    // No repetition hides the weekday row and the end detail rows; the outer
                    // detail rows were already hidden above, since 7 is not below 7.
                    case "7":
                        desStr = "无";
                        repetitionSelectShowUntilWeekLL.setVisibility(View.GONE);
                        repetitionSelectShowUntilUntilLL.setVisibility(View.GONE);
                        repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                        break;
                    default:
                        break;

                }
                // pushData switches on recurrenceTypeStr; even a key that falls to the default
                // branch is stored here.
                recurrenceTypeStr = key;
                //设置重复结束方式状态
                repetitionSelectShowUntilTV.setText("从不");
                repeatEndStr = "0";
                repetitionSelectShowUntilUntilLL.setVisibility(View.GONE);
                repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                repetitionSelectTV.setText(desStr);
            }
        });

        repetitionTypeWindow = new ScheduleChooseDayRepetitionTypeWindow(this);
        // Maps the end-mode key to repeatEndStr. Key 1 gives 0 (never), key 2 gives 1 (after a
        // count) and shows the count row, and key 3 gives 2 (until a date) and shows the date row.
        // An unknown key shows 从不 but leaves repeatEndStr and the rows unchanged.
        repetitionTypeWindow.getResult(new ScheduleChooseDayRepetitionTypeWindow.OnClickResult() {
            @Override
            public void onResult(String key) {
                String desStr = "从不";
                switch (key) {
                    case "1":
                        desStr = "从不";
                        repeatEndStr = "0";
                        repetitionSelectShowUntilUntilLL.setVisibility(View.GONE);
                        repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                        break;
                    case "2":
                        desStr = "发生次数";
                        repeatEndStr = "1";
                        repetitionSelectShowUntilUntilLL.setVisibility(View.GONE);
                        repetitionSelectShowUntilCountLL.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        desStr = "直到";
                        repeatEndStr = "2";
                        repetitionSelectShowUntilUntilLL.setVisibility(View.VISIBLE);
                        repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                repetitionSelectShowUntilTV.setText(desStr);
            }
        });

        // typeWindow receives the live category list, and now is an index into that same list, so
        // both must stay the same instance in the same order.
        typeWindow = new ScheduleChooseTypeWindow(mActivity, categoriesBeanList);
        typeWindow.getResult(new ScheduleChooseTypeWindow.OnClickResult() {
            @Override
            public void onResult(int now) {
                CalCategoriesBean.CategoriesBean categoriesBean = categoriesBeanList.get(now);
                String typeStr = categoriesBean.getName();
                categoryIdStr = categoriesBean.getCategoryId();
                typeTV.setText(typeStr);
            }
        });

        warnWindow = new ScheduleChooseWarnWindow(this);
        // Only the unit label changes here; this chooser sets no request field.
        warnWindow.getResult(new ScheduleChooseWarnWindow.OnClickResult() {
            @Override
            public void onResult(String key) {
                String desStr = "分钟前";
                switch (key) {
                    case "1":
                        desStr = "分钟前";
                        break;
                    case "2":
                        desStr = "小时前";
                        break;
                    case "3":
                        desStr = "天前";
                        break;
                    default:
                        break;
                }
                showWarnTV.setText(desStr);
            }
        });
        warnTimeWindow = new ScheduleChooseWarnTimeWindow(this);
        // Keys map to firstRemindBy offsets in seconds. For example, key 4 means twelve hours: 12
        // × 3600 = 43200. An unknown key shows 不提前 without changing firstRemindByStr.
        warnTimeWindow.getResult(new ScheduleChooseWarnTimeWindow.OnClickResult() {
            @Override
            public void onResult(String key) {
                String desStr = "不提前";
                switch (key) {
                    case "0":
                        desStr = "不提前";
                        firstRemindByStr = "0";
                        break;
                    case "1":
                        desStr = "提前5分钟";
                        firstRemindByStr = "300";
                        break;
                    case "2":
                        desStr = "提前10分钟";
                        firstRemindByStr = "600";
                        break;
                    case "3":
                        desStr = "提前一个小时";
                        firstRemindByStr = "3600";
                        break;
                    case "4":
                        desStr = "提前十二个小时";
                        firstRemindByStr = "43200";
                        break;

                    default:
                        break;
                }
                showWarnTimeTV.setText(desStr);
            }
        });
        warnIntervalWindow = new ScheduleChooseWarnIntervalWindow(this);
        // Repeat-interval keys map to secondRemindBy in seconds. For example, key 3 means half an
        // hour: 30 × 60 = 1800. An unknown key shows 不重复 and keeps the old value.
        warnIntervalWindow.getResult(new ScheduleChooseWarnIntervalWindow.OnClickResult() {
            @Override
            public void onResult(String key) {
                String desStr = "不重复";
                switch (key) {
                    case "0":
                        desStr = "不重复";
                        secondRemindByStr = "0";
                        break;
                    case "1":
                        desStr = "5分钟";
                        secondRemindByStr = "300";
                        break;
                    case "2":
                        desStr = "10分钟";
                        secondRemindByStr = "600";
                        break;
                    case "3":
                        desStr = "半个小时";
                        secondRemindByStr = "1800";
                        break;
                    case "4":
                        desStr = "一个小时";
                        secondRemindByStr = "3600";
                        break;
                    default:
                        break;
                }
                showWarnIntervalTV.setText(desStr);
            }
        });
    }

    /**
     * Returns true when a timed entry must be rejected, after showing the reason, and false when
     * it may go ahead. Only timed entries (allDayStr 0) are checked: start and end must share
     * year, month and day of month, and the start must be after now. For example, a start at 09:00
     * with an end at 10:00 the next day returns true with the same-day message; all-day entries
     * always return false.
     */
    private boolean isSameDay() {
        if (allDayStr.equals("0")) {
            if (selectStartDate.get(Calendar.YEAR) != selectEndDate.get(Calendar.YEAR)
                    || selectStartDate.get(Calendar.MONTH) != selectEndDate.get(Calendar.MONTH)
                    || selectStartDate.get(Calendar.DAY_OF_MONTH) != selectEndDate.get(Calendar.DAY_OF_MONTH)) {
                ToastUtils.showToast("请选择同一天!");
                return true;
            } else {
                // after is strict, so a start equal to the current instant is rejected as well.
                if (selectStartDate.after(Calendar.getInstance())) {
                    return false;
                } else {
                    ToastUtils.showToast("日程开始时间不能早于当下时间!");
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void destroy() {

    }

    /**
     * Both switches route here. The all-day switch sets allDayStr and swaps the single-date row
     * with the start/stop row; the reminder switch sets remindByStr and toggles the reminder time
     * and interval rows. isSameDay and pushData read these flags later.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.activity_schedule_create_all_day_sb:
                if (isChecked) {
                    allDayStr = "1";
                    showAllDayLL.setVisibility(View.GONE);
                    showAllDayTimeLL.setVisibility(View.VISIBLE);
                } else {
                    allDayStr = "0";
                    showAllDayLL.setVisibility(View.VISIBLE);
                    showAllDayTimeLL.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_schedule_create_warn_sb:
                if (isChecked) {
                    remindByStr = "1";
                    showWarnTimeLL.setVisibility(View.VISIBLE);
                    showWarnIntervalLL.setVisibility(View.VISIBLE);
                } else {
                    remindByStr = "0";
                    showWarnTimeLL.setVisibility(View.GONE);
                    showWarnIntervalLL.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * xUtils binds these ids to onClick, and each id listed has a matching case in the switch, so
     * adding a clickable view needs both an id here and a case below.
     */
    @Event({
            R.id.activity_schedule_create_tv,
            R.id.activity_schedule_create_all_day_ll,
            R.id.activity_schedule_show_warn_tv,
            R.id.activity_schedule_show_warn_time_ll,
            R.id.activity_schedule_show_warn_interval_ll,
            R.id.activity_schedule_show_type_ll,
            R.id.activity_schedule_show_repetition_select_ll,
            R.id.activity_schedule_show_repetition_select_until_until_show_ll,
            R.id.activity_schedule_show_repetition_select_until_count_show_ll,
            R.id.activity_schedule_show_all_day_start_tv,
            R.id.activity_schedule_show_all_day_stop_tv,
            R.id.view_top_bar_back_iv
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_schedule_create_tv:
                pushData();
                break;
            case R.id.activity_schedule_create_all_day_ll:
                allDayTime.show();
                break;
            case R.id.activity_schedule_show_warn_tv:
                warnWindow.showPopupWindow();
                break;
            case R.id.activity_schedule_show_warn_time_ll:
                warnTimeWindow.showPopupWindow();
                break;
            case R.id.activity_schedule_show_all_day_start_tv:
                startTime.show();
                break;
            case R.id.activity_schedule_show_all_day_stop_tv:
                stopTime.show();
                break;
            case R.id.activity_schedule_show_warn_interval_ll:
                warnIntervalWindow.showPopupWindow();
                break;
            // With no categories yet, the tap triggers a refetch instead, and the window opens
            // from the fetch callback once data arrives.
            case R.id.activity_schedule_show_type_ll:
                if (categoriesBeanList.size() < 1) {
                    isShowTypeWindow = true;
                    getCalendarList();
                    break;
                }
                typeWindow.showPopupWindow();
                break;
            case R.id.activity_schedule_show_repetition_select_ll:
                repetitionWindow.showPopupWindow();
                break;
            case R.id.activity_schedule_show_repetition_select_until_until_show_ll:
                untilTime.show();
                break;
            // The count_show row opens the end-mode chooser, not a count picker.
            case R.id.activity_schedule_show_repetition_select_until_count_show_ll:
                repetitionTypeWindow.showPopupWindow();
                break;
            case R.id.view_top_bar_back_iv:
                finish();
                break;
        }
    }

    /**
     * pushData clears these request headers and puts only the stored Cookie before each post.
     */
    private Map<String, String> headerBody;
    String titleStr = "";//日程标题
    String descriptionStr = "";//日程描述
    String locationStr = "";//日程发生地点
    String allDayStr = "0";//是否全天日程
    String startTimeStr = "0";//日程开始时间
    String stopTimeStr = "0";//日程结束时间
    String categoryIdStr = "";//日程分类id
    String recurrenceTypeStr = "7";//重复类型
    /**
     * This value is sent as repeatFrequencyDay. pushData fills it only for recurrence type 3, so
     * other types send the last value or the default 1.
     */
    String recurrenceTypeDayStr = "1";
    /**
     * The week interval and the comma-separated weekday codes are filled only for type 4.
     */
    String repeatFrequencyWeekStr = "1";
    String repeatFrequencyWeekDayStr = "";
    /**
     * The month interval and day of month are filled only for type 5.
     */
    String repeatFrequencyMonthStr = "1";
    String repeatFrequencyMonthDayStr = "";
    /**
     * The year interval, month and day are filled only for type 6.
     */
    String repeatFrequencyYearStr = "";
    String repeatFrequencyYearMonthStr = "";
    String repeatFrequencyYearDayStr = "";
    /**
     * The repetition choosers set the end mode to 0, 1 or 2. repeatEndTimesStr is filled only for
     * mode 1 and repeatEndDateStr only for mode 2; otherwise they keep their earlier values.
     */
    String repeatEndStr = "0";
    String repeatEndTimesStr = "0";
    String repeatEndDateStr = "";
    /**
     * No code in this class changes showStateStr, privacyStr or sendToMsgCenterStr, so this class
     * sends them as these literals.
     */
    String showStateStr = "1";
    String privacyStr = "0";
    String remindByStr = "0";
    String sendToMsgCenterStr = "0";
    /**
     * The two reminder choosers store offsets in seconds here, and both default to 0.
     */
    String firstRemindByStr = "0";
    String secondRemindByStr = "0";

    /**
     * Checks run in the order title, location, category, description, then isSameDay, and the
     * first failure shows a message and returns before any network call. The request values live
     * in fields, so a rejected attempt keeps what it already gathered, and a later attempt
     * overwrites only what its branches touch.
     */
    private void pushData() {

        // initData normally creates headerBody; the null branch covers a call made before that.
        if (headerBody == null) {
            headerBody = new HashMap<>(1);
        } else {
            headerBody.clear();
        }
        // The cookie comes from saved user info and defaults to an empty string.
        headerBody.put("Cookie", (String) SPUtils.getUserInfo(mActivity, "Cookie", ""));

        titleStr = titleET.getText().toString().trim();
        titleStr = StringUtils.stringFilter(titleStr);
        // The emptiness checks run after stringFilter, so they judge the filtered text rather than
        // the raw input.
        if (TextUtils.isEmpty(titleStr)) {
            ToastUtils.showToast("请输入日程标题!");
            return;
        }
        locationStr = locationET.getText().toString().trim();
        locationStr = StringUtils.stringFilter(locationStr);
        if (TextUtils.isEmpty(locationStr)) {
            ToastUtils.showToast("请输入日程发生地点!");
            return;
        }
        // categoryIdStr stays empty until a category fetch succeeds with at least one entry or the
        // user picks a category.
        if (TextUtils.isEmpty(categoryIdStr)) {
            ToastUtils.showToast("请选择日历类型！");
            return;
        }
        descriptionStr = contentET.getText().toString().trim();
        descriptionStr = StringUtils.stringFilter(descriptionStr);
        if (TextUtils.isEmpty(descriptionStr)) {
            ToastUtils.showToast("请输入日程内容!");
            return;
        }
        // For timed entries this rejects a start and end on different days, or a start that is not
        // after now; isSameDay shows the message itself.
        if (isSameDay()) {
            return;
        }

        // Times are read from the label text, not from the Calendar fields. Timed entries strip
        // spaces, dashes and colons, so a label shaped 11-22 33:44 would be sent as 11223344.
        // All-day entries send the one date label, with dashes removed, as both start and stop.
        switch (allDayStr) {
            case "0":
                startTimeStr = allDayStartTV.getText().toString().trim()
                        .replace(" ", "")
                        .replace("-", "")
                        .replace(":", "");
                stopTimeStr = allDayStopTV.getText().toString().trim()
                        .replace(" ", "")
                        .replace("-", "")
                        .replace(":", "");
                break;
            case "1":
                startTimeStr = showAllDayTimeTV.getText().toString().trim()
                        .replace("-", "");
                stopTimeStr = showAllDayTimeTV.getText().toString().trim()
                        .replace("-", "");
                break;
        }


        // Only the fields for the active recurrence type are refreshed; type 7 and unknown types
        // leave all of them as they were.
        switch (recurrenceTypeStr) {
            case "3":
                recurrenceTypeDayStr = repetitionSelectShowDayET.getText().toString().trim();
                break;
            case "4":
                // The weekday list is rebuilt from empty on each attempt, so codes from an earlier
                // attempt do not linger.
                repeatFrequencyWeekDayStr = "";
                repeatFrequencyWeekStr = repetitionSelectShowDayET.getText().toString().trim();

                // Codes are appended in box order, each followed by a comma. For example, boxes 1,
                // 3 and 7 checked give "2,4,1,", and the trimming below leaves "2,4,1".
                if (repetitionSelectUntilWeek1CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "2,";
                }
                if (repetitionSelectUntilWeek2CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "3,";
                }
                if (repetitionSelectUntilWeek3CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "4,";
                }
                if (repetitionSelectUntilWeek4CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "5,";
                }
                if (repetitionSelectUntilWeek5CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "6,";
                }
                if (repetitionSelectUntilWeek6CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "7,";
                }
                if (repetitionSelectUntilWeek7CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "1,";
                }
                // An empty weekday list stops the submission, since a weekly repeat here requires
                // at least one checked day.
                if (repeatFrequencyWeekDayStr.length() > 0) {
                    repeatFrequencyWeekDayStr = repeatFrequencyWeekDayStr.substring(0, repeatFrequencyWeekDayStr.length() - 1);
                } else {
                    ToastUtils.showToast("请至少选择一天！");
                    return;
                }
                break;
            // The month cycle reads its interval from the month input and its day from the day
            // input, matching the layout set by the repetition chooser.
            case "5":
                repeatFrequencyMonthStr = repetitionSelectShowMonthET.getText().toString().trim();
                repeatFrequencyMonthStr = StringUtils.stringFilter(repeatFrequencyMonthStr);

                repeatFrequencyMonthDayStr = repetitionSelectShowDayET.getText().toString().trim();
                repeatFrequencyMonthDayStr = StringUtils.stringFilter(repeatFrequencyMonthDayStr);


                break;
            // The year cycle reads the year interval, then the month and day, from the three
            // inputs the chooser showed for key 6.
            case "6":
                repeatFrequencyYearStr = repetitionSelectShowYearET.getText().toString().trim();
                repeatFrequencyYearStr = StringUtils.stringFilter(repeatFrequencyYearStr);

                repeatFrequencyYearMonthStr = repetitionSelectShowMonthET.getText().toString().trim();
                repeatFrequencyYearMonthStr = StringUtils.stringFilter(repeatFrequencyYearMonthStr);

                repeatFrequencyYearDayStr = repetitionSelectShowDayET.getText().toString().trim();
                repeatFrequencyYearDayStr = StringUtils.stringFilter(repeatFrequencyYearDayStr);


                break;
            case "7":
            default:
                break;
        }

        // End details are read only for the chosen mode: mode 1 takes the count input, and mode 2
        // takes the until label with spaces, dashes and colons stripped.
        switch (repeatEndStr) {
            case "1":
                repeatEndTimesStr = repetitionSelectUntilUntilCountET.getText().toString().trim();
                repeatEndTimesStr = StringUtils.stringFilter(repeatEndTimesStr);
                break;
            case "2":
                repeatEndDateStr = repetitionSelectShowUntilDayTV.getText().toString().trim()
                        .replace(" ", "")
                        .replace("-", "")
                        .replace(":", "");
                break;
        }


        // The body is assembled by hand as a flat JSON object in which every value, including
        // flags and numbers, is sent as a quoted string.
        StringBuffer sb = new StringBuffer()
                .append("{")
                .append("\"title\":\"").append(titleStr).append("\",")
                .append("\"description\":\"").append(descriptionStr).append("\",")
                .append("\"location\":\"").append(locationStr).append("\",")
                .append("\"allDay\":\"").append(allDayStr).append("\",")
                .append("\"startTime\":\"").append(startTimeStr).append("\",")
                .append("\"stopTime\":\"").append(stopTimeStr).append("\",")
                .append("\"categoryId\":\"").append(categoryIdStr).append("\",")
                .append("\"recurrenceType\":\"").append(recurrenceTypeStr).append("\",")
                .append("\"repeatFrequencyDay\":\"").append(recurrenceTypeDayStr).append("\",")
                .append("\"repeatFrequencyWeek\":\"").append(repeatFrequencyWeekStr).append("\",")
                .append("\"repeatFrequencyWeekDay\":\"").append(repeatFrequencyWeekDayStr).append("\",")
                .append("\"repeatFrequencyMonth\":\"").append(repeatFrequencyMonthStr).append("\",")
                .append("\"repeatFrequencyMonthDay\":\"").append(repeatFrequencyMonthDayStr).append("\",")
                .append("\"repeatFrequencyYear\":\"").append(repeatFrequencyYearStr).append("\",")
                .append("\"repeatFrequencyYearMonth\":\"").append(repeatFrequencyYearMonthStr).append("\",")
                .append("\"repeatFrequencyYearDay\":\"").append(repeatFrequencyYearDayStr).append("\",")
                .append("\"repeatEnd\":\"").append(repeatEndStr).append("\",")
                .append("\"repeatEndTimes\":\"").append(repeatEndTimesStr).append("\",")
                .append("\"repeatEndDate\":\"").append(repeatEndDateStr).append("\",")
                .append("\"showState\":\"").append(showStateStr).append("\",")
                .append("\"privacy\":\"").append(privacyStr).append("\",")
                .append("\"remindBy\":\"").append(remindByStr).append("\",")
                .append("\"sendToMsgCenter\":\"").append(sendToMsgCenterStr).append("\",")
                .append("\"firstRemindBy\":\"").append(firstRemindByStr).append("\",")
                .append("\"secondRemindBy\":\"").append(secondRemindByStr).append("\"")
                .append("}");

        // The body is posted with the cookie header, and the dialog blocks input until one of the
        // callbacks dismisses it.
        showDialog("请稍后...", false);
        HTTP.getInstance().POST(
                "https://m.campus.example/schoolapp/wap/schedule/create-schedule",
                headerBody,
                null,
                sb.toString(),
                new CallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // Any success callback counts as created, and the response body is not
                        // read. setResult passes ScheduleFragment.CREATE_SCHEDULE_SUCCESS back to
                        // the starter before the activity closes.
                        ToastUtils.showToast("创建日程成功");
                        mActivity.setResult(ScheduleFragment.CREATE_SCHEDULE_SUCCESS);
                        mActivity.finish();
                        dismissDialog();
                    }

                    @Override
                    public void onFail(String error) {
                        // On failure the form stays open with its input intact, so the user can
                        // tap create again.
                        ToastUtils.showToast(error);
                        dismissDialog();
                    }
                }
        );

    }
}
