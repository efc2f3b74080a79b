// Stand-in for SpinnerDatePicker (com.tsongkha.spinnerdatepicker), not served here: day / month / year
// spinners kept within a minimum and maximum date. Months are 0-based as in java.util.Calendar.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class DatePicker extends LinearLayout {

    interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final NumberPicker daySpinner;
    private final NumberPicker monthSpinner;
    private final NumberPicker yearSpinner;
    private final Calendar current = Calendar.getInstance();
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();
    private OnDateChangedListener listener;

    DatePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The spinners always run day, month, year in this stub, unlike the library, which orders
        // them by the locale's date format.
        daySpinner = addSpinner(context);
        monthSpinner = addSpinner(context);
        yearSpinner = addSpinner(context);
        monthSpinner.setMinValue(0);
        monthSpinner.setMaxValue(11);
        // getShortMonths() has a 13th (empty) entry for lunar calendars; the spinner takes the twelve.
        monthSpinner.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> {
            int year = yearSpinner.getValue();
            int month = monthSpinner.getValue();
            Calendar probe = Calendar.getInstance();
            probe.clear();
            probe.set(year, month, 1);
            int day = Math.min(daySpinner.getValue(), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
            setDate(year, month, day);
            if (listener != null) {
                listener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
            }
        };
        daySpinner.setOnValueChangedListener(onChange);
        monthSpinner.setOnValueChangedListener(onChange);
        yearSpinner.setOnValueChangedListener(onChange);
        min.clear();
        min.set(1900, 0, 1);
        max.clear();
        max.set(2100, 11, 31);
    }

    private NumberPicker addSpinner(Context context) {
        NumberPicker spinner = new NumberPicker(context);
        spinner.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(8, 0, 8, 0);
        addView(spinner, lp);
        return spinner;
    }

    void init(int year, int month, int day, Calendar minDate, Calendar maxDate, OnDateChangedListener listener) {
        min.setTimeInMillis(minDate.getTimeInMillis());
        max.setTimeInMillis(maxDate.getTimeInMillis());
        this.listener = listener;
        setDate(year, month, day);
    }

    private void setDate(int year, int month, int day) {
        current.clear();
        current.set(year, month, day);
        if (current.before(min)) {
            current.setTimeInMillis(min.getTimeInMillis());
        } else if (current.after(max)) {
            current.setTimeInMillis(max.getTimeInMillis());
        }
        int y = getYear();
        int m = getMonth();
        yearSpinner.setMinValue(min.get(Calendar.YEAR));
        yearSpinner.setMaxValue(max.get(Calendar.YEAR));
        yearSpinner.setValue(y);
        // The month spinner keeps all twelve names; a month outside the range snaps back through setDate.
        monthSpinner.setValue(m);
        int firstDay = (y == min.get(Calendar.YEAR) && m == min.get(Calendar.MONTH)) ? min.get(Calendar.DAY_OF_MONTH) : 1;
        int lastDay = (y == max.get(Calendar.YEAR) && m == max.get(Calendar.MONTH))
                ? max.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH);
        daySpinner.setMinValue(firstDay);
        daySpinner.setMaxValue(lastDay);
        daySpinner.setValue(getDayOfMonth());
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }
}
