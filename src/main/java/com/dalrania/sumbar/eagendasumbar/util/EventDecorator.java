/*
 * Marks calendar days: MaterialCalendarView asks shouldDecorate for each day, and for each day in
 * the stored set decorate adds a CustomMultipleDotSpan with the given colours.
 */
package com.dalrania.sumbar.eagendasumbar.util;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {

        private final int[] color;
        private final HashSet<CalendarDay> dates;

        public EventDecorator(int color[], Collection<CalendarDay> dates) {
            this.color = color;
            // Copying into a HashSet makes the lookups in shouldDecorate constant-time, and later
            // changes to the caller's collection do not reach it.
            this.dates = new HashSet<>(dates);
        }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The radius is fixed at 8 for every decorated day; the spacing between dots comes from
        // CustomMultipleDotSpan.
        view.addSpan(new CustomMultipleDotSpan( 8, color));
    }
}
