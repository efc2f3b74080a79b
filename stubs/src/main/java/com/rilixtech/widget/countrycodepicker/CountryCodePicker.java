// Stand-in for CountryCodePicker (com.rilixtech.widget.countrycodepicker), not served here: a view showing the
// chosen country (flag and calling code) that opens a country list when tapped. Countries, calling codes,
// example numbers and validation come from Google's libphonenumber (com.googlecode.libphonenumber, served).
// The registered phone TextView gets the country's example number as its hint; isValid / getPhoneNumber
// read and check the number typed there for the chosen country.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private String nameCode;
    private TextView phoneField;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only TextView reads the XML attributes here. The library's own picker attributes, such as a
     * default country, are ignored. The first country comes from the device locale, or US when the
     * locale's region is not supported.
     */
    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setClickable(true);
        setOnClickListener(v -> showCountryCodePickerDialog());
        String country = Locale.getDefault().getCountry();
        setCountryForNameCode(util.getSupportedRegions().contains(country) ? country : "US");
    }

    /** ISO 3166 two-letter code of the chosen country, e.g. "RU". */
    public String getSelectedCountryNameCode() {
        return nameCode;
    }

    public void setCountryForNameCode(String code) {
        String upper = code == null ? "" : code.toUpperCase(Locale.ROOT);
        if (!util.getSupportedRegions().contains(upper)) {
            return;
        }
        nameCode = upper;
        setText(flag(upper) + "  +" + util.getCountryCodeForRegion(upper));
        updateHint();
    }

    /** The phone field whose number this picker checks; it gets the chosen country's example number as hint. */
    public void registerPhoneNumberTextView(TextView textView) {
        phoneField = textView;
        updateHint();
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = getPhoneNumber();
        return number != null && util.isValidNumber(number);
    }

    /** The registered field's number read for the chosen country, or null when it cannot be read as one. */
    public Phonenumber.PhoneNumber getPhoneNumber() {
        if (phoneField == null || nameCode == null) {
            return null;
        }
        try {
            return util.parse(phoneField.getText().toString(), nameCode);
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** Lists every country by name with its calling code; picking one selects it. */
    public void showCountryCodePickerDialog() {
        final List<String> codes = new ArrayList<>(util.getSupportedRegions());
        final Locale locale = Locale.getDefault();
        Collections.sort(codes, (a, b) -> displayName(a, locale).compareToIgnoreCase(displayName(b, locale)));
        String[] labels = new String[codes.size()];
        for (int i = 0; i < codes.size(); i++) {
            String c = codes.get(i);
            labels[i] = flag(c) + "  " + displayName(c, locale) + " (+" + util.getCountryCodeForRegion(c) + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, (dialog, which) -> setCountryForNameCode(codes.get(which)))
                .show();
    }

    private void updateHint() {
        if (phoneField == null || nameCode == null) {
            return;
        }
        Phonenumber.PhoneNumber example = util.getExampleNumber(nameCode);
        phoneField.setHint(example == null ? "" : util.format(example, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
    }

    private static String displayName(String code, Locale locale) {
        return new Locale("", code).getDisplayCountry(locale);
    }

    /** The flag emoji: the two letters as regional indicator symbols. */
    private static String flag(String code) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            sb.appendCodePoint(0x1F1E6 + (code.charAt(i) - 'A'));
        }
        return sb.toString();
    }
}
