/*
 * Pair that orders by the first value and then by the second, with null below any value. equals
 * and hashCode are based on both values, so pairs can serve as sorted or hashed keys.
 */
package resto.utils;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Пара сравнимых значений, любое из которых может быть null (null меньше любого значения).
 * Сравнивается по первому значению, затем по второму.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ComparablePair<A extends Comparable, B extends Comparable> extends Pair<A, B>
        implements Comparable<ComparablePair<A, B>> {

    public ComparablePair(@Nullable A first, @Nullable B second) {
        super(first, second);
    }

    @Override
    public int compareTo(ComparablePair<A, B> o) {
        int result = compare(getFirst(), o.getFirst());
        // The second values are compared only when the first values tie, so ("a", 9) sorts before
        // ("b", 1).
        return result != 0 ? result : compare(getSecond(), o.getSecond());
    }

    private static int compare(@Nullable Comparable a, @Nullable Comparable b) {
        if (a == null || b == null) {
            // Both null gives 0 and a lone null sorts first, so (null, 5) compared with ("a", 1)
            // gives -1.
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any ComparablePair can be equal to this one whatever its type arguments, because only
        // the values are compared.
        if (!(o instanceof ComparablePair)) return false;
        ComparablePair<?, ?> that = (ComparablePair<?, ?>) o;
        return Objects.equals(getFirst(), that.getFirst()) && Objects.equals(getSecond(), that.getSecond());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getFirst(), getSecond());
    }
}
