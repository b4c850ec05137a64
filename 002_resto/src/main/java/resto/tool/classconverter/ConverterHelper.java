package resto.tool.classconverter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import javax.persistence.Transient;

import org.jetbrains.annotations.NotNull;

import resto.db.ConverterProperties;
import resto.db.DefaultBool;
import resto.db.DefaultNumber;
import resto.db.DefaultString;
import resto.db.metadata.ClassMetaData;
import resto.localization.enums.LocalizableEnum;
import resto.utils.reflect.ReflectionUtil;

/**
 * Класс с методами, которые нужны при конвертации классов данных в классы для C#
 */
public class ConverterHelper {
    /**
     * Per-class cache of constructor fields. It is a plain HashMap with no synchronization. Cached
     * lists are returned as they are, so a caller that modifies a returned list changes what later
     * calls receive.
     */
    private static final Map<Class<?>, List<Field>> CONSTRUCTOR_FIELDS = Maps.newHashMap();

    private ConverterHelper() {
    }

    /**
     * An enum is simple when it declares no instance fields of its own and is not a
     * LocalizableEnum.
     */
    public static boolean isSimpleEnum(@NotNull final Class<?> cls) {
        return cls.isEnum() && getPersistedFields(cls).isEmpty() && !LocalizableEnum.class.isAssignableFrom(cls);
    }

    /**
     * Возвращает сохраняемые поля, объявленные в самом классе.
     */
    @NotNull
    public static List<Field> getPersistedFields(@NotNull final Class<?> cls) {
        final List<Field> fields = Lists.newArrayList();
        for (final Field field : cls.getDeclaredFields()) {
            // Enum constants are static fields, so an enum without instance fields gives an empty
            // list here.
            if ((field.getModifiers() & Modifier.STATIC) != 0) {
                continue; // не нужно рассматривать статические поля
            }
            if (field.isAnnotationPresent(Transient.class)) {
                continue; //не нужно рассматривать поля с @Transient
            }
            if (field.isSynthetic()) {
                // не нужно рассматривать синтетические поля
                continue;
            }
            fields.add(field);
        }
        return fields;
    }

    /**
     * Возвращает поля для конструктора всех сохраняемых полей класса, включая унаследованные поля из суперклассов.
     * Результаты складываются в кэш CONSTRUCTOR_FIELDS.
     */
    @NotNull
    public static List<Field> getConstructorFields(@NotNull final Class<?> cls) {
        if (CONSTRUCTOR_FIELDS.containsKey(cls)) {
            return CONSTRUCTOR_FIELDS.get(cls);
        }

        final List<Field> fields = Lists.newArrayList();

        // Добавляем поля из классов-предков
        if (cls.getSuperclass() != null && cls.getSuperclass() != Object.class) {
            fields.addAll(getConstructorFields(cls.getSuperclass()));
        }

        for (final Field persistedField : getPersistedFields(cls)) {
            final ConverterProperties p = persistedField.getAnnotation(ConverterProperties.class);
            // A field is skipped when createConstructorArg is false or the field is server-side only.
            if (p != null && (!p.createConstructorArg() || isServerSideOnly(persistedField))) {
                continue; // пропускаем серверные поля
            }
            final Class<?> fieldType = persistedField.getType();
            // В конструкторе не нужны коллекции и поля со значениями по умолчанию
            if (ReflectionUtil.isCollection(fieldType) || ClassMetaData.hasDefaultValue(persistedField)) {
                continue;
            }

            fields.add(persistedField);
        }
        // During the recursion every superclass gets its own cache entry as well.
        CONSTRUCTOR_FIELDS.put(cls, fields);
        return fields;
    }

    /**
     * Возвращает true, если поле не должно быть экспортировано в C#
     */
    public static boolean isServerSideOnly(@NotNull final Field persistedField) {
        final ConverterProperties p = persistedField.getAnnotation(ConverterProperties.class);
        // A field without @ConverterProperties is always exported.
        return p != null && !p.createField() && !p.createGetter() && !p.createSetter();
    }

    public static boolean isReadonlyCollection(final @NotNull Field field) {
        return ReflectionUtil.isCollection(field.getType()) && ClassMetaData.isNotNull(field);
    }

    /**
     * Поле обязательно, если у него нет значения по умолчанию (@DefaultString, @DefaultNumber, @DefaultBool),
     * оно не является read-only коллекцией и помечено @NotNull.
     */
    public static boolean isRequiredField(final @NotNull Field field) {
        // The default annotations are checked directly here rather than through
        // ClassMetaData.hasDefaultValue. The required marker is the Hibernate validator @NotNull,
        // not the JetBrains one imported above.
        return !(field.isAnnotationPresent(DefaultString.class) ||
                field.isAnnotationPresent(DefaultNumber.class) ||
                field.isAnnotationPresent(DefaultBool.class) ||
                isReadonlyCollection(field)) &&
                field.isAnnotationPresent(org.hibernate.validator.NotNull.class);
    }
}
