/*
 * Shows a SingleDateAndTimePicker in a sliding PopupOverlay and reports the confirmed date.
 * Builder gathers the settings, and build calls the private constructor, which creates the overlay
 * with a dark or light layout. It then chains setters that copy each setting into fields, most of
 * them inherited from PickerBase. show animates the overlay in; once its view is ready, bindViews
 * pushes those fields onto the library picker and wires the confirm button. Confirming sets
 * hasSelected and calls hide, which slides the overlay out and hands picker.getDate() to the
 * DateSelectedListener, while closing through the overlay only marks the picker hidden.
 */
package app.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.dorsatix.android.medsestry.R;

/**
 * Time picker controller that opens bottom sliding overlay.
 * It supports restricting the pick to future dates only
 */
public class DateTimePicker extends PickerBase {

    /**
     * This field is assigned only in bindViews, so it is null until the overlay's view is ready;
     * hide reads it when a selection was confirmed.
     */
    private SingleDateAndTimePicker picker;

    /**
     * The listener is notified right after bindViews, so a caller can adjust the library picker
     * after every stored setting has been applied.
     */
    private PickerListener pickerListener;

    private PopupOverlay overlay;

    private String title;

    private String todayText;

    private DateSelectedListener dateListener;

    /**
     * Null keeps the layout's own height; otherwise bindViews writes the value straight into
     * LayoutParams.height, which is measured in pixels.
     */
    private Integer pickerHeight;

    /**
     * Null leaves the layout's text size; otherwise the value is applied to the confirm button and
     * the title through TextView.setTextSize, which treats the number as scaled pixels.
     */
    private Integer textSize;

    /**
     * This setter is private, like setDisplayMonths and setDisplayYears below, so only code in
     * this class, including the nested Builder, can call it.
     */
    private void setPickerListener(PickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    private DateTimePicker setDisplayMonths(boolean displayMonths) {
        this.displayMonths = displayMonths;
        return this;
    }

    private DateTimePicker setDisplayYears(boolean displayYears) {
        this.displayYears = displayYears;
        return this;
    }

    public DateTimePicker setAmPm(boolean amPm) {
        this.isAmPm = amPm;
        return this;
    }

    public DateTimePicker setDateListener(DateSelectedListener dateListener) {
        this.dateListener = dateListener;
        return this;
    }

    public DateTimePicker setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    public DateTimePicker setMinDate(Date minDate) {
        this.minDate = minDate;
        return this;
    }

    public DateTimePicker setStepMinutes(int stepMinutes) {
        this.stepMinutes = stepMinutes;
        return this;
    }

    public DateTimePicker setMustBeOnFuture(boolean mustBeOnFuture) {
        this.mustBeOnFuture = mustBeOnFuture;
        return this;
    }

    public DateTimePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public DateTimePicker setTextSize(Integer textSize) {
        this.textSize = textSize;
        return this;
    }

    public DateTimePicker setTodayText(String todayText) {
        this.todayText = todayText;
        return this;
    }

    /**
     * super.hide clears the visible flag, then the slide-out is started. The slide-out runs after
     * a 200 ms delay, so the listener receives picker.getDate() before the overlay has left the
     * screen. Nothing is reported unless the confirm button has set hasSelected.
     */
    @Override
    public void hide() {
        super.hide();

        overlay.animateOut();

        if (dateListener != null && hasSelected) {
            dateListener.onDateSelected(picker.getDate());
        }
    }

    /**
     * Marks the picker visible and starts the overlay, which is added about 100 ms later and
     * slides in after about 200 ms; picker stays null until that view is about to draw.
     */
    @Override
    public void show() {
        super.show();
        overlay.animateIn();
    }

    public DateTimePicker setPickerHeight(Integer pickerHeight) {
        this.pickerHeight = pickerHeight;
        return this;
    }

    public DateTimePicker setCurved(boolean curved) {
        this.curved = curved;
        return this;
    }

    public DateTimePicker setCustomLocale(Locale customLocale) {
        this.customLocale = customLocale;
        return this;
    }

    public DateTimePicker setDayFormatter(SimpleDateFormat dayFormatter) {
        this.dayFormatter = dayFormatter;
        return this;
    }

    public DateTimePicker setDefaultDate(Date defaultDate) {
        this.defaultDate = defaultDate;
        return this;
    }

    public DateTimePicker setDisplayDays(boolean displayDays) {
        this.displayDays = displayDays;
        return this;
    }

    public DateTimePicker setDisplayDaysOfMonth(boolean displayDaysOfMonth) {
        this.displayDaysOfMonth = displayDaysOfMonth;
        return this;
    }

    public DateTimePicker setDisplayHours(boolean displayHours) {
        this.displayHours = displayHours;
        return this;
    }

    public DateTimePicker setDisplayMinutes(boolean displayMinutes) {
        this.displayMinutes = displayMinutes;
        return this;
    }

    public DateTimePicker setDisplayMonthNumbers(boolean displayMonthNumbers) {
        this.displayMonthNumbers = displayMonthNumbers;
        return this;
    }

    private DateTimePicker(Context context, boolean darkTheme) {
        // darkTheme picks one of two overlay layouts.
        int overlayId = (darkTheme) ? R.layout.overlay_date_picker_dark : R.layout.overlay_date_picker;
        overlay = new PopupOverlay(context, overlayId);
        // The overlay callbacks are registered here, before show, so the view-ready callback can
        // bind the picker as soon as the overlay's view is about to draw.
        overlay.setListener(new PopupOverlay.PopupListener() {
            @Override
            public void onViewReady(View view) {
                bindViews(view);

                if (pickerListener != null) {
                    pickerListener.onPickerBound(picker);
                }
            }

            // This runs after the slide-out animation, whether hide or the overlay's close area
            // started it; markHidden only clears the visible flag and reports no date.
            @Override
            public void onClose() {
                markHidden();
            }

            @Override
            public void onOpened() {
            }
        });
    }

    private void bindViews(View view) {
        // The library picker is looked up first because every later step that configures it
        // depends on this reference.
        picker = view.findViewById(R.id.picker);
        if (picker != null && pickerHeight != null) {
            final ViewGroup.LayoutParams pickParams = picker.getLayoutParams();
            pickParams.height = pickerHeight;
            picker.setLayoutParams(pickParams);
        }

        final TextView confirm = view.findViewById(R.id.confirm);
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag must be set before hide, because hide reports the date only when
                    // hasSelected is true.
                    hasSelected = true;
                    hide();
                }
            });

            if (textColor != null) {
                confirm.setTextColor(textColor);
            }

            if (textSize != null) {
                confirm.setTextSize(textSize);
            }
        }

        final View bgView = view.findViewById(R.id.bg_view);
        if (bgView != null) {
            // An empty listener makes this view clickable, so taps on it are consumed and not
            // passed to the views beneath it.
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // consume click
                }
            });

            if (backgroundColor != null) {
                bgView.setBackgroundColor(backgroundColor);
            }
        }

        final TextView titleView = view.findViewById(R.id.title);
        if (titleView != null) {
            // The title comes from the builder and may be null, which leaves the TextView empty.
            titleView.setText(title);

            if (highlightColor != null) {
                titleView.setTextColor(highlightColor);
            }

            if (textSize != null) {
                titleView.setTextSize(textSize);
            }
        }

        picker.setTodayText(todayText);

        final View divider = view.findViewById(R.id.divider);
        if (textColor != null && divider != null) {
            divider.setBackgroundColor(textColor);
        }

        // A curved wheel shows 7 visible rows, and a flat one shows 5.
        if (curved) {
            picker.setCurved(true);
            picker.setVisibleItemCount(7);
        } else {
            picker.setCurved(false);
            picker.setVisibleItemCount(5);
        }

        picker.setMustBeOnFuture(mustBeOnFuture);
        picker.setStepMinutes(stepMinutes);

        // Nullable settings are applied only when set, so the library's own defaults stay in place
        // otherwise; the display flags below are always pushed because they are primitives.
        if (dayFormatter != null) {
            picker.setDayFormatter(dayFormatter);
        }

        if (customLocale != null) {
            picker.setCustomLocale(customLocale);
        }

        if (textColor != null) {
            picker.setSelectedTextColor(textColor);
        }

        if (minDate != null) {
            picker.setMinDate(minDate);
        }

        if (maxDate != null) {
            picker.setMaxDate(maxDate);
        }

        if (defaultDate != null) {
            picker.setDefaultDate(defaultDate);
        }

        // isAmPm is a Boolean, so null means no choice was made and the library keeps its own
        // AM/PM setting.
        if (isAmPm != null) {
            picker.setIsAmPm(isAmPm);
        }

        picker.setDisplayDays(displayDays);
        picker.setDisplayYears(displayYears);
        picker.setDisplayMonths(displayMonths);
        picker.setDisplayDaysOfMonth(displayDaysOfMonth);
        picker.setDisplayMinutes(displayMinutes);
        picker.setDisplayHours(displayHours);
        picker.setDisplayMonthNumbers(displayMonthNumbers);
    }

    /**
     * Collects settings and produces a configured DateTimePicker. Only the date listener, text
     * color and title have setters here, so every other field keeps its initial value, such as
     * stepMinutes 5 and only days, hours and minutes displayed.
     */
    public static class Builder {

        private Date minDate;
        private Date maxDate;
        private Date defaultDate;
        private SimpleDateFormat dayFormatter;
        private Locale customLocale;
        private DateSelectedListener dateListener;
        private boolean mustBeOnFuture;
        private Integer backgroundColor = null;
        private Integer textColor = null;
        private Integer highlightColor = null;
        private String todayText;
        private boolean dark;
        private boolean curved;
        private String title;
        private Integer textSize;
        private int stepMinutes = 5;
        private PickerListener pickerListener;
        private Integer pickerHeight;
        private Boolean amPm;

        private boolean displayDays = true;
        private boolean displayMinutes = true;
        private boolean displayHours = true;
        private boolean displayMonths = false;
        private boolean displayDaysOfMonth = false;
        private boolean displayYears = false;
        private boolean displayMonthNumbers = false;

        /**
         * Holds the picker built by Builder.show; build alone does not store its result.
         */
        private DateTimePicker picker;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public DateTimePicker build() {
            // The constructor creates the overlay with the dark flag, and the chained setters then
            // copy the plain settings before any view exists.
            DateTimePicker picker = new DateTimePicker(context, dark)
                    .setTitle(title)
                    .setTextSize(textSize)
                    .setPickerHeight(pickerHeight)
                    .setTodayText(todayText)
                    .setDateListener(dateListener)
                    .setCurved(curved)
                    .setStepMinutes(stepMinutes)
                    .setMaxDate(maxDate)
                    .setMinDate(minDate)
                    .setDefaultDate(defaultDate)
                    .setDisplayHours(displayHours)
                    .setDisplayMonths(displayMonths)
                    .setDisplayYears(displayYears)
                    .setDisplayDaysOfMonth(displayDaysOfMonth)
                    .setDisplayMinutes(displayMinutes)
                    .setDisplayMonthNumbers(displayMonthNumbers)
                    .setDisplayDays(displayDays)
                    .setDayFormatter(dayFormatter)
                    .setCustomLocale(customLocale)
                    .setMustBeOnFuture(mustBeOnFuture);

            // Colors are copied only when non-null, so an unset builder color keeps PickerBase's
            // defaults: a white background, blue text and no highlight.
            if (textColor != null) {
                picker.setTextColor(textColor);
            }

            if (backgroundColor != null) {
                picker.setBackgroundColor(backgroundColor);
            }

            if (highlightColor != null) {
                picker.setHighlightColor(highlightColor);
            }

            if (pickerListener != null) {
                picker.setPickerListener(pickerListener);
            }

            // Checking for null before setAmPm avoids unboxing a null Boolean into its boolean
            // parameter, which would throw NullPointerException.
            if (amPm != null) {
                picker.setAmPm(amPm);
            }

            return picker;
        }

        /**
         * Each call builds a new picker and replaces the stored one.
         */
        public void show() {
            this.picker = build();
            this.picker.show();
        }

        public Builder setDateListener(DateSelectedListener dateListener) {
            this.dateListener = dateListener;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Gives the caller the bound library picker for changes beyond those the builder covers.
     */
    public interface PickerListener {

        void onPickerBound(SingleDateAndTimePicker picker);

    }

    public interface DateSelectedListener {

        void onDateSelected(Date date);

    }

}
