// Stand-in for SpinnerDatePicker (com.tsongkha.spinnerdatepicker), not served here: builds the spinner date
// dialog. Months are 0-based (11 = December).
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;

public class SpinnerDatePickerDialogBuilder {

    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private boolean showTitle = true;
    private final Calendar defaultDate = Calendar.getInstance();
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();

    public SpinnerDatePickerDialogBuilder() {
        minDate.clear();
        minDate.set(1900, 0, 1);
        maxDate.clear();
        maxDate.set(2100, 11, 31);
    }

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder showTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthIndexedFromZero, int day) {
        defaultDate.clear();
        defaultDate.set(year, monthIndexedFromZero, day);
        return this;
    }

    public SpinnerDatePickerDialogBuilder minDate(int year, int monthIndexedFromZero, int day) {
        minDate.clear();
        minDate.set(year, monthIndexedFromZero, day);
        return this;
    }

    public SpinnerDatePickerDialogBuilder maxDate(int year, int monthIndexedFromZero, int day) {
        maxDate.clear();
        maxDate.set(year, monthIndexedFromZero, day);
        return this;
    }

    public DatePickerDialog build() {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        return new DatePickerDialog(context, callback, showTitle, defaultDate, minDate, maxDate);
    }
}
