/*
 * Immutable holder for a cached string, an expiry number and a fresh flag, with two shared
 * instances; hasValue checks only whether the string is null.
 */
package app.model.cache;

public class CacheEntry {

    /**
     * EMPTY holds a null value, so hasValue is false; NEVER_EXPIRES holds a non-null value, so
     * hasValue is true, and uses the largest long as its expiry.
     */
    public static final CacheEntry EMPTY = new CacheEntry(null, 0, false);

    public static final CacheEntry NEVER_EXPIRES = new CacheEntry("", Long.MAX_VALUE, false);

    public CacheEntry(String value, long expiresAt, boolean fresh) {
        this.value = value;
        this.expiresAt = expiresAt;
        this.fresh = fresh;
    }

    private final String value;

    private final long expiresAt;

    private final boolean fresh;

    public String getValue() {
        return value;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public boolean isFresh() {
        return fresh;
    }

    public boolean hasValue() {
        return value != null;
    }

}
