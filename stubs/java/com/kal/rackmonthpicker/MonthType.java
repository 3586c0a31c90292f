/*
 * Stand-in for the com.kal.rackmonthpicker month picker, which the registry does not serve:
 * whether the month buttons show numbers or short names.
 */
package com.kal.rackmonthpicker;

public enum MonthType {
    NUMBER,
    TEXT
}
