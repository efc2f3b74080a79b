/*
 * Concrete request built from ThemeIds.locationPermissions and a null second argument;
 * shouldSkipRationale always answers false.
 */
package app.permission;

import app.location.ThemeIds;

public class DefaultPermissionRequest extends BasePermissionRequest {
    @Override
    public boolean shouldSkipRationale() {
        return false;
    }

    public DefaultPermissionRequest() {
        super(ThemeIds.locationPermissions, null);
    }
}
