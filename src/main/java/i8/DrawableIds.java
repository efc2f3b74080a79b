/*
 * Drawable resource ids for the fingerprint prompt icon in its waiting, error and success states,
 * as plain int constants.
 */
package i8;

import com.dorsatix.android.medsestry.R;

/**
 * Icons of the fingerprint prompt.
 */
public final class DrawableIds {
    public static final int fingerprint = R.drawable.ic_lock_outline_white;
    public static final int error = R.drawable.ic_error_indicator;
    public static final int success = R.drawable.ic_check_indicator;
}
