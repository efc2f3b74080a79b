/*
 * Holds configuration shared by pickers along with a visibility flag; subclasses fill the
 * protected fields and read them when binding their views. show and hide only toggle the flag, and
 * subclasses extend them with their own animation. markHidden lets a subclass clear the flag when
 * the view closes without going through hide.
 */
package app.picker;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base class of pickers
 */
public abstract class PickerBase {

    private boolean visible;

    /**
     * These are the defaults when a builder supplies no color: a white background and blue text. A
     * null highlight leaves the title in its layout color.
     */
    protected Integer backgroundColor = Color.WHITE;
    protected Integer textColor = Color.BLUE;
    protected Integer highlightColor = null;

    /**
     * Set once the user confirms the selection
     */
    protected boolean hasSelected = false;

    protected boolean curved = false;

    protected boolean mustBeOnFuture = false;

    protected Date minDate;

    protected Date maxDate;

    protected Date defaultDate;

    protected boolean displayDays;

    protected boolean displayMinutes;

    protected boolean displayHours;

    protected boolean displayDaysOfMonth;

    protected boolean displayMonths;

    protected boolean displayYears;

    protected boolean displayMonthNumbers;

    protected Boolean isAmPm;

    /**
     * The step between selectable minutes, 5 unless set.
     */
    protected int stepMinutes = 5;

    protected SimpleDateFormat dayFormatter;

    protected Locale customLocale;

    protected void markHidden() {
        visible = false;
    }

    public void hide() {
        visible = false;
    }

    public void show() {
        visible = true;
    }

    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

}
