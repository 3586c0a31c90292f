/*
 * Stand-in for the com.kal.rackmonthpicker month picker, which the registry does not serve:
 * receives the picked month (1-12), its first and last day, its year and its name.
 */
package com.kal.rackmonthpicker.listener;

public interface DateMonthDialogListener {

    void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel);
}
