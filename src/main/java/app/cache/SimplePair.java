package app.cache;

import androidx.core.util.Pair;

public class SimplePair<T> {

    T first;
    T second;

    /**
     * Null-safe equality where two nulls are equal and a null never equals a non-null value.
     */
    private static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public void set(T first, T second) {
        this.first = first;
        this.second = second;
    }

    // Equal to a Pair holding the same values, so this can be used to look up Pair keys.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair p = (Pair) o;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    /**
     * XOR of the element hashes, with null counted as 0. It must match Pair's hash for equal
     * values, or Pair-keyed lookups miss.
     */
    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" +
                "" + first +
                " " + second +
                "}";
    }
}
