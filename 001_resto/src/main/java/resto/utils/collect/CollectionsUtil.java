package resto.utils.collect;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

public final class CollectionsUtil {

    private CollectionsUtil() {
    }

    /** Первое не-null значение или null, если все null. */
    @SafeVarargs
    @Nullable
    public static <T> T firstNotNull(T... values) {
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** Размер коллекции или null, если коллекции нет или её размер узнать нельзя (например, ленивая). */
    @Nullable
    public static Integer tryGetSize(@Nullable Collection<?> collection) {
        if (collection == null) {
            return null;
        }
        try {
            return collection.size();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
