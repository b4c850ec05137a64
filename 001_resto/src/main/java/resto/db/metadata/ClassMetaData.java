/*
 * Caches metadata for each class, here its no-argument constructor, in a static concurrent map. It
 * also checks fields for default-value and not-null annotations. getMetaData builds an entry once
 * per class, and later calls return the same instance.
 */
package resto.db.metadata;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.db.DefaultBool;
import resto.db.DefaultNumber;
import resto.db.DefaultString;

/**
 * Метаданные класса данных.
 */
public class ClassMetaData {

    private static final Map<Class<?>, ClassMetaData> META_DATA = new ConcurrentHashMap<>();

    @Nullable
    private final Constructor<?> constructor;

    private ClassMetaData(@NotNull Class<?> cls) {
        Constructor<?> defaultConstructor;
        try {
            // getDeclaredConstructor finds a no-argument constructor of any access, including
            // private. A class without one stores null instead of failing, so callers must check
            // getConstructor for null.
            defaultConstructor = cls.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            defaultConstructor = null;
        }
        this.constructor = defaultConstructor;
    }

    @NotNull
    public static ClassMetaData getMetaData(@NotNull Class<?> cls) {
        // computeIfAbsent builds the entry at most once per class even when threads race. Entries
        // are never removed, so every queried class stays referenced.
        return META_DATA.computeIfAbsent(cls, ClassMetaData::new);
    }

    /**
     * Конструктор без аргументов с любым доступом или null, если его нет.
     */
    @Nullable
    public Constructor<?> getConstructor() {
        return constructor;
    }

    /**
     * Поле имеет значение по умолчанию: @DefaultString, @DefaultNumber или @DefaultBool.
     */
    public static boolean hasDefaultValue(@NotNull Field field) {
        // True if any one of the three annotations is present; the annotation's value is not
        // examined.
        return field.isAnnotationPresent(DefaultString.class) || field.isAnnotationPresent(DefaultNumber.class)
                || field.isAnnotationPresent(DefaultBool.class);
    }

    /**
     * Поле помечено org.hibernate.validator.NotNull.
     */
    public static boolean isNotNull(@NotNull Field field) {
        // Only the Hibernate validator annotation counts here, not the JetBrains NotNull used
        // elsewhere in this code.
        return field.isAnnotationPresent(org.hibernate.validator.NotNull.class);
    }
}
