/*
 * Immutable two-value holder whose equality compares both slots with Objects.equals, so null slots
 * are allowed and equal only null.
 */
package news.readerapp.utils;

import java.util.Objects;

public class PairCompat<F, S> {
    public final F first;
    public final S second;

    public PairCompat(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PairCompat)) {
            return false;
        }
        PairCompat<?, ?> p = (PairCompat<?, ?>) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes: swapped pairs such as (a, b) and (b, a) hash alike, and a pair
        // holding two equal values hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
