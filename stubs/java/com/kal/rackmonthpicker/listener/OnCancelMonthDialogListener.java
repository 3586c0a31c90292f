/*
 * Stand-in for the com.kal.rackmonthpicker month picker, which the registry does not serve:
 * called when the picker's negative button is tapped.
 */
package com.kal.rackmonthpicker.listener;

import androidx.appcompat.app.AlertDialog;

public interface OnCancelMonthDialogListener {

    void onCancel(AlertDialog dialog);
}
