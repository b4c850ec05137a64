/*
 * Immutable pair of two values, either of which may be null unless getSecondStrict is used.
 */
package resto.utils;

import resto.RestoException;

public class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    /**
     * Второе значение; бросает исключение, если оно null.
     */
    public B getSecondStrict() {
        if (second == null) {
            // The message names the first value, so a pair ("x", null) fails with "Second value of
            // pair is null, first: x".
            throw RestoException.format("Second value of pair is null, first: %s", first);
        }
        return second;
    }
}
