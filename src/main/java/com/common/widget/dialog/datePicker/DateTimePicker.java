/*
 * Chains a date dialog and, when asked, a time dialog, both writing into one shared Calendar. That
 * Calendar is then formatted with TIME_PATTERN for the listener. The time dialog is built only
 * after a date is set, so cancelling the date dialog ends the flow without a callback. The shared
 * format both parses the initial text and writes the result, so input and output have the same
 * shape.
 */
package com.common.widget.dialog.datePicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.common.log.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, then (withTime) a time of day, and hands back "yyyy-MM-dd HH:mm".
 */
public class DateTimePicker {

    /**
     * The pickers open on selected, or on fallback when selected is empty or unreadable. A null
     * title keeps the pickers' own.
     */
    public static void show(final Context context, String selected, String fallback, final boolean withTime,
                            boolean cancelable, final String title, final OnTimeSelectedListener listener) {
        final Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat(DateUtils.TIME_PATTERN, Locale.getDefault());
        try {
            // Precondition: fallback must not be null when selected is empty, because parsing null
            // throws NullPointerException, which this catch does not handle.
            calendar.setTime(format.parse(TextUtils.isEmpty(selected) ? fallback : selected));
        } catch (ParseException e) {
            // Opens on now.
        }
        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only the year, month and day change here, and the hour and minute keep their
                // parsed values; without time, 2018-03-05 14:07 moved to the 9th gives 2018-03-09
                // 14:07.
                calendar.set(year, month, day);
                if (!withTime) {
                    listener.onTimeSelected(format.format(calendar.getTime()));
                    return;
                }
                // Opens in 24-hour mode on the hour and minute the calendar holds, which are the
                // parsed ones or now.
                TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        listener.onTimeSelected(format.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                if (title != null) {
                    timeDialog.setTitle(title);
                }
                timeDialog.show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (title != null) {
            dateDialog.setTitle(title);
        }
        dateDialog.setCancelable(cancelable);
        dateDialog.show();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String time);
    }
}
