/*
 * Passes both values to the base class unchanged. For example, any non-null key store makes
 * shouldSkipRationale return false, so the rationale is shown.
 */
package app.permission;

import keys.ApiKeyStore;

/**
 * The request GooglePlayConfiguration builds when no location source was set.
 */
public class PermissionRequest extends BasePermissionRequest {

    public PermissionRequest(String[] permissions, ApiKeyStore apiKeyStore) {
        super(permissions, apiKeyStore);
    }

    /**
     * Without a key store there is nothing to show first, so the rationale is skipped.
     */
    @Override
    public boolean shouldSkipRationale() {
        return apiKeyStore == null;
    }
}
