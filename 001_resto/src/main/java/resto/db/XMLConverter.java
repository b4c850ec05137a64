package resto.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Transient;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;

import resto.RestoException;
import resto.xml.EntityResolver;
import resto.xml.XMLCompound;

/**
 * Чтение классов данных из XML. Конвертер класса строится один раз из его сохраняемых полей
 * (включая поля предков до Entity), поэтому поле нечитаемого типа дает ошибку уже при построении.
 */
public class XMLConverter {

    public static final XMLConverter INSTANCE = new XMLConverter();

    private final Map<Class<?>, BeanConverter> converters = new ConcurrentHashMap<>();

    private XMLConverter() {
    }

    @NotNull
    public BeanConverter getConverter(@NotNull Class<?> cls) {
        BeanConverter converter = converters.get(cls);
        if (converter == null) {
            converter = new BeanConverter(cls);
            converters.putIfAbsent(cls, converter);
        }
        return converter;
    }

    /**
     * Поля класса как переменные XMLCompound: тэг или атрибут с именем поля. Поле с
     * org.hibernate.validator.NotNull и без значения по умолчанию обязательно.
     */
    public static class BeanConverter {
        private final List<Field> fields = new ArrayList<>();
        private final XMLCompound compound;

        private BeanConverter(Class<?> cls) {
            compound = new XMLCompound(cls.getName());
            for (Class<?> c = cls; c != null && c != Object.class && c != Entity.class && c != PersistedEntity.class
                    && c != CachedEntity.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                            || field.isAnnotationPresent(Transient.class) || field.isSynthetic()) {
                        continue;
                    }
                    try {
                        compound.addVariable(field.getName(), field.getGenericType(), isRequired(field));
                    } catch (RuntimeException e) {
                        throw RestoException.wrap(e).format("Cannot read field %s of %s", field.getName(), cls.getName());
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }

        private static boolean isRequired(Field field) {
            return field.isAnnotationPresent(org.hibernate.validator.NotNull.class)
                    && !field.isAnnotationPresent(DefaultString.class)
                    && !field.isAnnotationPresent(DefaultNumber.class)
                    && !field.isAnnotationPresent(DefaultBool.class);
        }

        /**
         * Reads the fields from the element's attributes and child tags into target. A field whose
         * value stays null (absent, or isNull="true") keeps its current value.
         */
        public void readFields(@NotNull Element elem, @NotNull Object target, @NotNull EntityResolver entityResolver) {
            Object[] vals = compound.read(elem, entityResolver);
            try {
                for (int i = 0; i < vals.length; i++) {
                    if (vals[i] != null) {
                        fields.get(i).set(target, vals[i]);
                    }
                }
            } catch (IllegalAccessException e) {
                throw RestoException.rethrow(e);
            }
        }
    }
}
