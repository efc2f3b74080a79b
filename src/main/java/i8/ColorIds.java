/*
 * Colour resource ids for the fingerprint status line: its normal text and its error text.
 */
package i8;

import com.dorsatix.android.medsestry.R;

/**
 * Colours of the fingerprint status line.
 */
public final class ColorIds {
    public static final int normal = R.color.loading_text;
    public static final int error = R.color.error_text;
}
