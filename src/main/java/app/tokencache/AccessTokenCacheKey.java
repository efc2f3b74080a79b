/*
 * Builds an equality key from an access token string and an application id, with null-safe equals
 * and hashCode so it can serve as a map key. Java serialization writes a SerializedKey in its
 * place, and reading one back goes through the two-argument constructor again.
 */
package app.tokencache;

import com.facebook.AccessToken;

import java.io.Serializable;

import com.facebook.FacebookSdk;
import com.facebook.internal.Utility;

class AccessTokenCacheKey implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String accessToken;
    private final String applicationId;

    public AccessTokenCacheKey(AccessToken accessToken) {
        // The application id comes from FacebookSdk, not from the token itself.
        this(accessToken.getToken(), FacebookSdk.getApplicationId());
    }

    private Object writeReplace() {
        return new SerializedKey(this.accessToken, this.applicationId);
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getApplicationId() {
        return this.applicationId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AccessTokenCacheKey)) {
            return false;
        } else {
            AccessTokenCacheKey other = (AccessTokenCacheKey)o;
            return Utility.areObjectsEqual(other.accessToken, this.accessToken) && Utility.areObjectsEqual(other.applicationId, this.applicationId);
        }
    }

    @Override
    public int hashCode() {
        int accessTokenHashCode = this.accessToken == null ? 0 : this.accessToken.hashCode();
        int applicationIdHashCode = this.applicationId == null ? 0 : this.applicationId.hashCode();
        // Null fields count as 0, so a key with both fields null hashes to 0 ^ 0 = 0; equal keys
        // give equal hashes because both methods use the same two fields.
        return accessTokenHashCode ^ applicationIdHashCode;
    }

    public AccessTokenCacheKey(String accessToken, String applicationId) {
        // A null or empty token is stored as null, so keys built from either one compare equal.
        this.accessToken = Utility.isNullOrEmpty(accessToken) ? null : accessToken;
        this.applicationId = applicationId;
    }

    static class SerializedKey implements Serializable {
        private static final long serialVersionUID = -2488473066578201069L;
        private final String accessToken;
        private final String applicationId;

        private SerializedKey(String accessToken, String applicationId) {
            this.accessToken = accessToken;
            this.applicationId = applicationId;
        }

        /**
         * Returns a key built through the two-argument constructor, so the token handling there
         * applies to deserialized keys too.
         */
        private Object readResolve() {
            return new AccessTokenCacheKey(this.accessToken, this.applicationId);
        }
    }
}
