/*
 * Package-private pass-throughs for runtime permission calls: one pair goes through a Fragment,
 * the other through ActivityCompat on an Activity. A request's result comes back to that
 * fragment's or activity's onRequestPermissionsResult with the same requestCode.
 */
package app.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

class PermissionHelper {

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    boolean shouldShowRationaleFromFragment(Fragment fragment, String permission) {
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    boolean shouldShowRationaleCompat(Activity activity, String permissions) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions);
    }
}
