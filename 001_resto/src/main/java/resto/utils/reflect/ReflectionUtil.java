/*
 * Static reflection helpers: instantiating a class through its no-argument constructor, testing
 * whether a type holds many values, and reading the calling method's name from the stack.
 */
package resto.utils.reflect;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Map;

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
            // getDeclaredConstructor also finds non-public constructors, and setAccessible lets a
            // private one be invoked; any reflective failure becomes a RestoException naming the
            // class.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw RestoException.wrap(e).format("Cannot create instance of %s", cls.getName());
        }
    }

    /**
     * Коллекция или Map.
     */
    public static boolean isCollection(@NotNull Class<?> cls) {
        return Collection.class.isAssignableFrom(cls) || Map.class.isAssignableFrom(cls);
    }

    /**
     * Имя метода, который вызвал этот метод.
     */
    @NotNull
    public static String getCallerMethodName() {
        // The walked stream starts at this method's own frame, so skip(1) reaches its caller.
        return StackWalker.getInstance().walk(frames -> frames.skip(1).findFirst())
                .map(StackWalker.StackFrame::getMethodName).orElse("");
    }
}
