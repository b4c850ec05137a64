package resto.db;

import org.jetbrains.annotations.NotNull;

public class TypesUtil {

    private TypesUtil() {
    }

    /**
     * Класс данных объекта: ближайший по иерархии класс с @DataClass, иначе класс самого объекта.
     */
    @NotNull
    public static Class<?> getDataClass(@NotNull Object entity) {
        for (Class<?> cls = entity.getClass(); cls != null; cls = cls.getSuperclass()) {
            if (cls.isAnnotationPresent(DataClass.class)) {
                return cls;
            }
        }
        return entity.getClass();
    }
}
