/*
 * Three view id constants for the progress row; their names give only their order, so check which
 * R.id each one maps to before using it.
 */
package res;

import com.dorsatix.android.medsestry.R;

/**
 * View ids inside the progress row layout (ProgressKinds.defaultKind): the end, failed and loading
 * views, in the order DefaultProgressFlow hands them out.
 */
public final class ProgressIds {
    public static final int currentId = R.id.progress_flow_end;
    public static final int secondId = R.id.progress_flow_failed;
    public static final int thirdId = R.id.progress_flow_loading;
}
