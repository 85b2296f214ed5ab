// Stand-in for Android-PickerView's PickerOptions (com.bigkoo.pickerview.configure): the settings a builder hands to its picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** 年、月、日、时、分、秒各列是否显示 */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = {"年", "月", "日", "时", "分", "秒"};
    /** true：单位只在选中行旁边显示一次；false：每一行都带单位 */
    public boolean isCenterLabel = true;
    public String textContentTitle = "";
    public int textSizeTitle = 18;
    public boolean cancelable = true;
    public boolean isDialog;
}
