// Stand-in for the Matrix Android SDK, legacy (org.matrix.androidsdk), not served here: a small
// client of the homeserver client-server API (r0) over OkHttp + Gson; only the members the project calls.
package org.matrix.androidsdk;

import android.net.Uri;

import org.matrix.androidsdk.rest.model.login.Credentials;

/** The homeserver's base URL (requests go to <url>/_matrix/...) and the credentials used there. */
public class HomeServerConnectionConfig {
    private final Uri homeServerUri;
    private Credentials credentials;

    private HomeServerConnectionConfig(Uri homeServerUri) {
        this.homeServerUri = homeServerUri;
    }

    public Uri getHomeserverUri() {
        return homeServerUri;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public static class Builder {
        private Uri homeServerUri;

        public Builder withHomeServerUri(Uri homeServerUri) {
            this.homeServerUri = homeServerUri;
            return this;
        }

        public HomeServerConnectionConfig build() {
            if (homeServerUri == null) {
                throw new IllegalStateException("No homeserver URI given");
            }
            String scheme = homeServerUri.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                throw new IllegalArgumentException("Homeserver URI must be http or https: " + homeServerUri);
            }
            return new HomeServerConnectionConfig(homeServerUri);
        }
    }
}
