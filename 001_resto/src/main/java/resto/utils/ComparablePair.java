package resto.utils;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Пара сравнимых значений, любое из которых может быть null (null меньше любого значения).
 * Сравнивается по первому значению, затем по второму.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ComparablePair<A extends Comparable, B extends Comparable> implements Comparable<ComparablePair<A, B>> {

    @Nullable
    private final A first;
    @Nullable
    private final B second;

    public ComparablePair(@Nullable A first, @Nullable B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int compareTo(ComparablePair<A, B> o) {
        int result = compare(first, o.first);
        return result != 0 ? result : compare(second, o.second);
    }

    private static int compare(@Nullable Comparable a, @Nullable Comparable b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ComparablePair)) return false;
        ComparablePair<?, ?> that = (ComparablePair<?, ?>) o;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
