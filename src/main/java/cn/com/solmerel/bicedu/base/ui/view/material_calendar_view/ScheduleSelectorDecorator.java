/*
 * Paints one of twelve numbered day backgrounds, chosen by a category code, behind a fixed set of
 * calendar days. The constructor picks and loads the drawable once and copies the dates.
 * shouldDecorate then checks membership for each day, and decorate applies that one drawable to
 * every matching day. To mark days with different backgrounds, create one instance per category
 * and add each instance to the calendar.
 */
package cn.com.solmerel.bicedu.base.ui.view.material_calendar_view;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import cn.com.solmerel.bicedu.nuaa.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;

public class ScheduleSelectorDecorator implements DayViewDecorator {

    /**
     * Every matching day shares this single Drawable instance.
     */
    private final Drawable drawable;

    private final HashSet<CalendarDay> dates;

    public ScheduleSelectorDecorator(FragmentActivity context, HashSet<CalendarDay> dates,int cate) {

        // cate runs 1 to 12 and maps to the background one lower: 1 gives calendarview_day_bg_0,
        // and 12 gives calendarview_day_bg_11. Any other value, such as 0, 13 or a negative
        // number, falls to the default and gets calendarview_school. Each branch assigns the final
        // field exactly once, which Java requires.
        switch (cate){
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_0);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_1);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_2);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_3);
                break;
            case 5:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_4);
                break;
            case 6:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_5);
                break;
            case 7:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_6);
                break;
            case 8:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_7);
                break;
            case 9:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_8);
                break;
            case 10:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_9);
                break;
            case 11:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_10);
                break;
            case 12:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_day_bg_11);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.calendarview_school);
                break;
        }
        // The set is copied, so later changes to the caller's set do not change which days are
        // marked. A null set throws here.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(drawable);
    }
}
