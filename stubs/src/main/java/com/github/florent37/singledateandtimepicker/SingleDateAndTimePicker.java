// Stand-in for SingleDateAndTimePicker (com.github.florent37.singledateandtimepicker), not served here: a row of
// wheels (platform NumberPickers) for one date-time - a day list ("today" text, formatted days), year, month,
// day of month, hour (24 h or 12 h with AM/PM) and minute in steps - each shown only when its display flag
// is on. The chosen value stays within min/max (and not in the past with mustBeOnFuture).
// The platform wheel always shows three rows and is flat, so visibleItemCount and curved are only kept.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int DAY_WINDOW = 366;

    private final Calendar selected = Calendar.getInstance();
    private Date minDate;
    private Date maxDate;
    private boolean mustBeOnFuture;
    private int stepMinutes = 1;
    private String todayText = "Today";
    private SimpleDateFormat dayFormatter;
    private Locale locale = Locale.getDefault();
    private boolean isAmPm;
    private Integer selectedTextColor;
    private boolean curved;
    private int visibleItemCount = 7;

    private boolean displayDays = true;
    private boolean displayYears;
    private boolean displayMonths;
    private boolean displayDaysOfMonth;
    private boolean displayHours = true;
    private boolean displayMinutes = true;
    private boolean displayMonthNumbers;

    private final NumberPicker daysWheel;
    private final NumberPicker yearsWheel;
    private final NumberPicker monthsWheel;
    private final NumberPicker daysOfMonthWheel;
    private final NumberPicker hoursWheel;
    private final NumberPicker minutesWheel;
    private final NumberPicker amPmWheel;

    /** First day (midnight) of the day wheel. */
    private long firstDay;
    private boolean refreshing;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        daysWheel = wheel(context);
        yearsWheel = wheel(context);
        monthsWheel = wheel(context);
        daysOfMonthWheel = wheel(context);
        hoursWheel = wheel(context);
        minutesWheel = wheel(context);
        amPmWheel = wheel(context);
        refresh();
    }

    private NumberPicker wheel(Context context) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        p.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (!refreshing) {
                readWheels();
                refresh();
            }
        });
        addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    public Date getDate() {
        return selected.getTime();
    }

    public void setDefaultDate(Date date) {
        selected.setTime(date);
        refresh();
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
        refresh();
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        refresh();
    }

    public void setMustBeOnFuture(boolean mustBeOnFuture) {
        this.mustBeOnFuture = mustBeOnFuture;
        refresh();
    }

    public void setStepMinutes(int stepMinutes) {
        this.stepMinutes = Math.max(1, Math.min(60, stepMinutes));
        refresh();
    }

    public void setTodayText(String todayText) {
        this.todayText = todayText;
        refresh();
    }

    public void setDayFormatter(SimpleDateFormat dayFormatter) {
        this.dayFormatter = dayFormatter;
        refresh();
    }

    public void setCustomLocale(Locale locale) {
        this.locale = locale;
        refresh();
    }

    public void setIsAmPm(boolean isAmPm) {
        this.isAmPm = isAmPm;
        refresh();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        refresh();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
    }

    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
    }

    public void setDisplayDays(boolean display) {
        displayDays = display;
        refresh();
    }

    public void setDisplayYears(boolean display) {
        displayYears = display;
        refresh();
    }

    public void setDisplayMonths(boolean display) {
        displayMonths = display;
        refresh();
    }

    public void setDisplayDaysOfMonth(boolean display) {
        displayDaysOfMonth = display;
        refresh();
    }

    public void setDisplayHours(boolean display) {
        displayHours = display;
        refresh();
    }

    public void setDisplayMinutes(boolean display) {
        displayMinutes = display;
        refresh();
    }

    public void setDisplayMonthNumbers(boolean display) {
        displayMonthNumbers = display;
        refresh();
    }

    // --- state <-> wheels ---

    private Date effectiveMin() {
        Date min = minDate;
        if (mustBeOnFuture) {
            Date now = new Date();
            if (min == null || min.before(now)) {
                min = now;
            }
        }
        return min;
    }

    private static long midnight(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static int daysBetween(long fromMidnight, long toMidnight) {
        return (int) Math.round((toMidnight - fromMidnight) / (double) DAY);
    }

    private void readWheels() {
        Calendar c = (Calendar) selected.clone();
        if (displayDays) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(firstDay);
            day.add(Calendar.DAY_OF_MONTH, daysWheel.getValue());
            c.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        } else {
            if (displayYears) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.YEAR, yearsWheel.getValue());
            }
            if (displayMonths) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.MONTH, monthsWheel.getValue());
            }
            int wantedDay = displayDaysOfMonth ? daysOfMonthWheel.getValue() : selected.get(Calendar.DAY_OF_MONTH);
            c.set(Calendar.DAY_OF_MONTH, Math.min(wantedDay, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (displayHours) {
            if (isAmPm) {
                int hour12 = hoursWheel.getValue() % 12;
                c.set(Calendar.HOUR_OF_DAY, hour12 + (amPmWheel.getValue() == 1 ? 12 : 0));
            } else {
                c.set(Calendar.HOUR_OF_DAY, hoursWheel.getValue());
            }
        }
        if (displayMinutes) {
            c.set(Calendar.MINUTE, minutesWheel.getValue() * stepMinutes);
        }
        selected.setTimeInMillis(c.getTimeInMillis());
    }

    private void refresh() {
        if (amPmWheel == null) {
            return;
        }
        refreshing = true;
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        selected.set(Calendar.MINUTE, selected.get(Calendar.MINUTE) / stepMinutes * stepMinutes);
        Date min = effectiveMin();
        if (min != null && selected.getTime().before(min)) {
            selected.setTime(min);
            // Round up to the next step so the chosen minute is not before min.
            int minute = selected.get(Calendar.MINUTE);
            int rounded = (minute + stepMinutes - 1) / stepMinutes * stepMinutes;
            selected.set(Calendar.SECOND, 0);
            selected.set(Calendar.MILLISECOND, 0);
            selected.add(Calendar.MINUTE, rounded - minute);
        }
        if (maxDate != null && selected.getTime().after(maxDate)) {
            selected.setTime(maxDate);
        }

        long selectedDay = midnight(selected.getTimeInMillis());
        // The day wheel covers up to a year either side of the chosen day and moves along with it.
        firstDay = selectedDay - DAY_WINDOW * DAY;
        if (min != null) {
            firstDay = Math.max(firstDay, midnight(min.getTime()));
        }
        long lastDay = selectedDay + DAY_WINDOW * DAY;
        if (maxDate != null) {
            lastDay = Math.min(lastDay, midnight(maxDate.getTime()));
        }
        int dayCount = daysBetween(firstDay, lastDay) + 1;
        String[] dayLabels = new String[dayCount];
        long today = midnight(System.currentTimeMillis());
        SimpleDateFormat format = dayFormatter != null ? dayFormatter : new SimpleDateFormat("EEE d MMM", locale);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(firstDay);
        for (int i = 0; i < dayCount; i++) {
            long d = midnight(day.getTimeInMillis());
            dayLabels[i] = d == today && todayText != null ? todayText : format.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        setRange(daysWheel, 0, dayCount - 1, dayLabels, daysBetween(firstDay, selectedDay));

        int year = selected.get(Calendar.YEAR);
        int minYear = min != null ? yearOf(min) : year - 100;
        int maxYear = maxDate != null ? yearOf(maxDate) : year + 100;
        setRange(yearsWheel, minYear, maxYear, null, year);

        String[] months = new String[12];
        String[] names = new DateFormatSymbols(locale).getMonths();
        for (int i = 0; i < 12; i++) {
            months[i] = displayMonthNumbers ? String.format(locale, "%02d", i + 1) : names[i];
        }
        setRange(monthsWheel, 0, 11, months, selected.get(Calendar.MONTH));
        setRange(daysOfMonthWheel, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), null, selected.get(Calendar.DAY_OF_MONTH));

        int hour = selected.get(Calendar.HOUR_OF_DAY);
        if (isAmPm) {
            setRange(hoursWheel, 1, 12, null, hour % 12 == 0 ? 12 : hour % 12);
        } else {
            setRange(hoursWheel, 0, 23, null, hour);
        }
        String[] minuteLabels = new String[60 / stepMinutes];
        for (int i = 0; i < minuteLabels.length; i++) {
            minuteLabels[i] = String.format(locale, "%02d", i * stepMinutes);
        }
        setRange(minutesWheel, 0, minuteLabels.length - 1, minuteLabels, selected.get(Calendar.MINUTE) / stepMinutes);
        String[] amPm = new DateFormatSymbols(locale).getAmPmStrings();
        setRange(amPmWheel, 0, 1, Arrays.copyOf(amPm, 2), hour >= 12 ? 1 : 0);

        daysWheel.setVisibility(displayDays ? VISIBLE : GONE);
        yearsWheel.setVisibility(displayYears && !displayDays ? VISIBLE : GONE);
        monthsWheel.setVisibility(displayMonths && !displayDays ? VISIBLE : GONE);
        daysOfMonthWheel.setVisibility(displayDaysOfMonth && !displayDays ? VISIBLE : GONE);
        hoursWheel.setVisibility(displayHours ? VISIBLE : GONE);
        minutesWheel.setVisibility(displayMinutes ? VISIBLE : GONE);
        amPmWheel.setVisibility(displayHours && isAmPm ? VISIBLE : GONE);
        refreshing = false;
    }

    private static int yearOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    private void setRange(NumberPicker wheel, int min, int max, String[] labels, int value) {
        // Displayed values must be cleared before a range change and set after it, or the picker rejects them.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(Math.max(min, max));
        if (labels != null) {
            wheel.setDisplayedValues(labels);
        }
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(false);
        // On API levels below 29 this stub applies no selected text colour at all, and from 29
        // NumberPicker.setTextColor colours every row. The library's own wheel draws only the
        // selected item in this colour, on any API level.
        if (selectedTextColor != null && Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(selectedTextColor);
        }
    }
}
