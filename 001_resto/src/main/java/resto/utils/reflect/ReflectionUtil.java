package resto.utils.reflect;

import java.lang.reflect.Constructor;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;

public class ReflectionUtil {

    private ReflectionUtil() {
    }

    /**
     * Создает экземпляр класса конструктором без аргументов, в т.ч. непубличным.
     */
    @NotNull
    public static <T> T createInstance(@NotNull Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw RestoException.wrap(e).format("Cannot create instance of %s", cls.getName());
        }
    }
}
