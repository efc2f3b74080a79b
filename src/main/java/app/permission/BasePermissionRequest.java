/*
 * Keeps the permission array and key store exactly as passed, without copying, and leaves one
 * decision to subclasses: whether to skip the rationale.
 */
package app.permission;

import keys.ApiKeyStore;

/**
 * The permissions a location source asks for, with the key store GooglePlayConfiguration hands
 * over (null when it has none).
 */
public abstract class BasePermissionRequest {
    protected final String[] permissions;
    protected final ApiKeyStore apiKeyStore;

    public BasePermissionRequest(String[] permissions, ApiKeyStore apiKeyStore) {
        this.permissions = permissions;
        this.apiKeyStore = apiKeyStore;
    }

    public abstract boolean shouldSkipRationale();
}
