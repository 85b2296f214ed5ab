// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): a dialog with 取消 / title / 确定 and one NumberPicker per date-time column, kept inside the range.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

/**
 * Platform NumberPicker columns inside a Dialog stand in for the library's own wheel views. When
 * isDialog is false, the library adds the picker to the activity's decor view, not a Dialog; here
 * a Dialog window is pinned to the bottom instead.
 */
public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] LOWEST = {0, 1, 1, 0, 0, 0};
    private static final int[] HIGHEST = {0, 12, 31, 23, 59, 59};

    private final PickerOptions mOptions;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Calendar mSelected;
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];
    private final Dialog mDialog;

    public TimePickerView(PickerOptions options) {
        mOptions = options;
        Context context = options.context;
        mStart = copyOr(options.startDate, 1900, 0, 1, 0, 0, 0);
        mEnd = copyOr(options.endDate, 2100, 11, 31, 23, 59, 59);
        mSelected = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        mSelected.set(Calendar.MILLISECOND, 0);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = button(context, "取消", density);
        TextView title = new TextView(context);
        title.setText(options.textContentTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeTitle);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView submit = button(context, "确定", density);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        wheels.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < FIELDS.length; i++) {
            final int column = i;
            final String label = options.labels[i] == null ? "" : options.labels[i];
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    String text = column < 3 ? String.valueOf(value) : String.format(Locale.US, "%02d", value);
                    return mOptions.isCenterLabel ? text : text + label;
                }
            });
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    select(column, newVal);
                }
            });
            mWheels[i] = wheel;
            if (options.type[i]) {
                wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                if (options.isCenterLabel && label.length() > 0) {
                    TextView unit = new TextView(context);
                    unit.setText(label);
                    unit.setTextColor(Color.parseColor("#2A2A2A"));
                    wheels.addView(unit);
                }
            }
        }
        root.addView(wheels);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(options.cancelable);
        Window window = mDialog.getWindow();
        if (window != null && !options.isDialog) {
            // 不是对话框样式时贴在屏幕底部
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptions.timeSelectListener != null) {
                    // The view argument is always null here. The library passes the view given to
                    // show(View), an overload this stub does not have, and null after a plain
                    // show().
                    mOptions.timeSelectListener.onTimeSelect(mSelected.getTime(), null);
                }
                mDialog.dismiss();
            }
        });
        refreshWheels();
    }

    public void show() {
        refreshWheels();
        mDialog.show();
    }

    private static TextView button(Context context, String text, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.parseColor("#057DFF"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    private static Calendar copyOr(Calendar calendar, int year, int month, int day, int hour, int minute, int second) {
        Calendar copy = Calendar.getInstance();
        if (calendar != null) {
            copy.setTimeInMillis(calendar.getTimeInMillis());
        } else {
            copy.set(year, month, day, hour, minute, second);
        }
        copy.set(Calendar.MILLISECOND, 0);
        return copy;
    }

    /** 第 column 列选了 value：换年、月时日子不超过新月份的天数 */
    private void select(int column, int value) {
        int field = FIELDS[column];
        int calendarValue = column == 1 ? value - 1 : value;
        if (field == Calendar.DAY_OF_MONTH) {
            mSelected.set(field, calendarValue);
        } else {
            int day = mSelected.get(Calendar.DAY_OF_MONTH);
            mSelected.set(Calendar.DAY_OF_MONTH, 1);
            mSelected.set(field, calendarValue);
            mSelected.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        refreshWheels();
    }

    /** 选中的时间收进范围，再按它给每列定上下限：前面各列都等于范围起点（终点）时，这一列从起点（到终点）的值开始（结束） */
    private void refreshWheels() {
        if (mSelected.before(mStart)) {
            mSelected.setTimeInMillis(mStart.getTimeInMillis());
        } else if (mSelected.after(mEnd)) {
            mSelected.setTimeInMillis(mEnd.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int value = value(mSelected, i);
            int highest = i == 2 ? mSelected.getActualMaximum(Calendar.DAY_OF_MONTH) : HIGHEST[i];
            NumberPicker wheel = mWheels[i];
            wheel.setMinValue(atStart ? value(mStart, i) : LOWEST[i]);
            wheel.setMaxValue(atEnd ? value(mEnd, i) : highest);
            wheel.setValue(value);
            atStart = atStart && value == value(mStart, i);
            atEnd = atEnd && value == value(mEnd, i);
        }
    }

    private static int value(Calendar calendar, int column) {
        return calendar.get(FIELDS[column]) + (column == 1 ? 1 : 0);
    }
}
