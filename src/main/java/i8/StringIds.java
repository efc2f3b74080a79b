/*
 * String resource ids for the fingerprint status line: the hint, the not-recognized message and
 * the success text.
 */
package i8;

import com.dorsatix.android.medsestry.R;

/**
 * Texts of the fingerprint status line.
 */
public final class StringIds {
    public static final int hint = R.string.fingerprint_hint;
    public static final int notRecognized = R.string.fingerprint_not_recognized;
    public static final int success = R.string.success;
}
