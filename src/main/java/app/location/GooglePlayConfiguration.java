/*
 * Immutable wrapper around the permission request used as the location source, produced by a
 * nested builder whose build creates a default PermissionRequest when no source was set.
 */
package app.location;

import app.permission.BasePermissionRequest;
import app.permission.PermissionRequest;
import keys.ApiKeyStore;
import keys.StringApiKeyStore;
import utils.ApiKeyChecker;

public class GooglePlayConfiguration {

    private final BasePermissionRequest locationSource;

    public BasePermissionRequest getLocationSource() {
        return locationSource;
    }

    private GooglePlayConfiguration(GooglePlayConfigurationBuilder builder) {
        this.locationSource = builder.locationSource;
    }

    public static class GooglePlayConfigurationBuilder {
        private String[] permissions = ThemeIds.locationPermissions;
        private ApiKeyStore apiKeyStore;
        private String apiKey = "";

        private BasePermissionRequest locationSource;

        public GooglePlayConfiguration build() {
            // An API key store is made from the key string only when none exists and ApiKeyChecker
            // accepts the key; otherwise the store stays null.
            if (apiKeyStore == null && ApiKeyChecker.isValidApiKey(apiKey)) {
                apiKeyStore = new StringApiKeyStore(apiKey);
            }
            // A source from setLocationSource takes precedence, and the default is saved on the
            // builder for later builds.
            if (locationSource == null) {
                locationSource = new PermissionRequest(permissions, apiKeyStore);
            }
            return new GooglePlayConfiguration(this);
        }

        public GooglePlayConfigurationBuilder setLocationSource(BasePermissionRequest locationSource) {
            this.locationSource = locationSource;
            return this;
        }
    }
}
