/*
 * Stand-in for the com.kal.rackmonthpicker month picker, which the registry does not serve:
 * an AlertDialog with a year line and a grid of the twelve months, built in code.
 */
package com.kal.rackmonthpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;

import java.util.Calendar;

/**
 * Each show() starts from the last month reported by OK, or from the current month and year.
 * Months are 0-11 inside and 1-12 in onDateMonth.
 */
public class RackMonthPicker {

    private static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "Mei", "Jun",
            "Jul", "Agu", "Sep", "Okt", "Nov", "Des"};
    private static final int PICKED_COLOR = 0xFF1565C0;
    private static final int IDLE_COLOR = 0xFFE0E0E0;

    private final Context context;
    private MonthType monthType = MonthType.TEXT;
    private DateMonthDialogListener positiveListener;
    private OnCancelMonthDialogListener negativeListener;
    private int reportedYear;
    private int reportedMonth;
    private int year;
    private int month;
    private TextView yearView;
    private final Button[] monthButtons = new Button[12];

    public RackMonthPicker(Context context) {
        this.context = context;
        Calendar now = Calendar.getInstance();
        reportedYear = now.get(Calendar.YEAR);
        reportedMonth = now.get(Calendar.MONTH);
    }

    public RackMonthPicker setMonthType(MonthType monthType) {
        this.monthType = monthType;
        return this;
    }

    public RackMonthPicker setPositiveButton(DateMonthDialogListener listener) {
        positiveListener = listener;
        return this;
    }

    public RackMonthPicker setNegativeButton(OnCancelMonthDialogListener listener) {
        negativeListener = listener;
        return this;
    }

    public void show() {
        year = reportedYear;
        month = reportedMonth;
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(buildContent())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        report();
                    }
                })
                .create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (negativeListener != null) {
                    negativeListener.onCancel(dialog);
                }
            }
        });
        dialog.show();
    }

    private void report() {
        reportedYear = year;
        reportedMonth = month;
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(year, month, 1);
        if (positiveListener != null) {
            positiveListener.onDateMonth(month + 1, 1, picked.getActualMaximum(Calendar.DAY_OF_MONTH),
                    year, MONTH_NAMES[month]);
        }
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, 0);

        LinearLayout yearLine = new LinearLayout(context);
        yearLine.setGravity(Gravity.CENTER_VERTICAL);
        yearView = new TextView(context);
        yearView.setGravity(Gravity.CENTER);
        yearView.setTextSize(18);
        yearLine.addView(yearButton("<", "Tahun sebelumnya", -1));
        yearLine.addView(yearView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        yearLine.addView(yearButton(">", "Tahun berikutnya", 1));
        root.addView(yearLine);

        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 4; col++) {
                final int index = row * 4 + col;
                Button button = new Button(context);
                button.setText(monthType == MonthType.NUMBER ? String.valueOf(index + 1) : MONTH_NAMES[index]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        month = index;
                        refresh();
                    }
                });
                monthButtons[index] = button;
                LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                cell.setMargins(pad / 4, pad / 4, pad / 4, pad / 4);
                line.addView(button, cell);
            }
            root.addView(line);
        }
        refresh();
        return root;
    }

    private Button yearButton(String text, String description, final int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setContentDescription(description);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year += step;
                refresh();
            }
        });
        return button;
    }

    /** Shows the year and marks the picked month apart from the others. */
    private void refresh() {
        yearView.setText(String.valueOf(year));
        for (int i = 0; i < monthButtons.length; i++) {
            monthButtons[i].setBackgroundColor(i == month ? PICKED_COLOR : IDLE_COLOR);
            monthButtons[i].setTextColor(i == month ? Color.WHITE : Color.BLACK);
        }
    }
}
