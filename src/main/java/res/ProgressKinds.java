/*
 * The layout resource id used for the progress row.
 */
package res;

import com.dorsatix.android.medsestry.R;

/**
 * Layout of the progress row shown by DefaultProgressFlow.
 */
public final class ProgressKinds {
    public static final int defaultKind = R.layout.progress_flow;
}
