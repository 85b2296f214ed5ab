/*
 * Paints the calendarview_today background behind a fixed set of days in a MaterialCalendarView.
 * The constructor loads the drawable once and copies the dates. The calendar then asks
 * shouldDecorate about each visible day and calls decorate only for days in that set.
 */
package cn.com.solmerel.bicedu.base.ui.view.material_calendar_view;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;

import cn.com.solmerel.bicedu.nuaa.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;

public class TodaySelectorDecorator implements DayViewDecorator {

    private final Drawable drawable;

    private final HashSet<CalendarDay> dates;

    public TodaySelectorDecorator(FragmentActivity context, HashSet<CalendarDay> dates) {
        drawable = context.getResources().getDrawable(R.drawable.calendarview_today);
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
