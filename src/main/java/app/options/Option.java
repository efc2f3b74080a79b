package app.options;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

/**
 * An option is identified by its key alone. The default value and the updater play no part in
 * equals or hashCode, so two options with the same key replace each other in Options.
 */
public final class Option<T> {
    
    private final Updater<T> updater;
    private final T value;
    private final String key;

    /**
     * The key's bytes, built on first use. The field is volatile so another thread sees a fully
     * built array. A race only builds equal bytes twice.
     */
    private volatile byte[] keyBytes;

    /**
     * Shared updater that does nothing. Options built by empty or of leave a digest unchanged
     * whatever value they hold.
     */
    private static final Updater<Object> EMPTY_UPDATER = new Updater<Object>() {

        @Override
        public void update(byte[] keyBytes, Object o, MessageDigest messageDigest) {
        }
    };

    /**
     * Returns a new {@link Option} for the given key, default value and updater.
     */
    public static <T> Option<T> create(String key, T defaultValue, Updater<T> updater) {
        return new Option<>(key, defaultValue, updater);
    }

    private Option(String key, T value, Updater<T> updater) {
        // The key must not be empty, since equality, hashing and the digest bytes all rest on it.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    /**
     * Returns a new {@link Option} for the given key without a default value.
     */
    public static <T> Option<T> empty(String key) {
        return new Option<>(key, null /*defaultValue*/, Option.<T>emptyUpdater());
    }

    /**
     * The value serves only as the default returned by Options.get. With the no-op updater it
     * never reaches a digest.
     */
    public static <T> Option<T> of(String key, T value) {
        return new Option<>(key, value, Option.<T>emptyUpdater());
    }

    /** Returns the default value of this {@link Option}, which may be null. */
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return this.key.equals(other.key);
        }
        return false;
    }

    /**
     * Passes the key bytes and the given value to this option's {@link Updater}.
     */
    public void update(T value, MessageDigest messageDigest) {
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + key + '\'' + '}';
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    private static <T> Updater<T> emptyUpdater() {
        // Unchecked cast. It cannot fail at runtime, because the shared updater never reads its
        // arguments.
        return (Updater<T>) EMPTY_UPDATER;
    }

    /**
     * Callback {@link Option}s may use to alter how they update digests.
     *
     * @param <T> The type that their default value must match.
     */
    public interface Updater<T> {
        void update(byte[] idBytes, T value, MessageDigest messageDigest);
    }
}
