package app.options;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

/**
 * A mutable store of values keyed by {@link Option}s.
 */
public final class Options implements Key {

    /**
     * Keyed by Option, so entries match by key string, not by Option instance.
     */
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    /**
     * Restores the option's type parameter so the stored value can go to its updater. The cast is
     * erased, so a value of the wrong type fails only when the updater uses it.
     */
    @SuppressWarnings("unchecked")
    private static <T> void updateOption(
            Option<T> option,
            Object value,
            MessageDigest md
    ) {
        option.update((T) value, md);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Only stored entries reach the digest. An option left at its default adds nothing.
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.keyAt(i);
            Object value = values.valueAt(i);
            updateOption(option, value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // Checks presence instead of testing for null, so a stored entry wins over the default
        // even when its value is null.
        return values.containsKey(option) ? (T) values.get(option) : option.getValue();
    }

    public void putAll(Options other) {
        values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
    }

    /**
     * Sets the given option to the given value.
     *
     * @param option The option to set.
     * @param value  The value to set.
     * @return This object, for chaining methods.
     */
    public <T> Options set(Option<T> option, T value) {
        // Replaces any value already stored under an option with the same key.
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Options) {
            Options other = (Options) obj;
            // Compares stored entries only, so setting an option to its default value gives an
            // Options unequal to one where it was never set.
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
