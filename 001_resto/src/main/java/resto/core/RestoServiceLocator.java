package resto.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.RestoException;

/**
 * Источник сервисов. Текущий локатор хранится в статическом поле, поэтому виден всем потокам.
 */
public abstract class RestoServiceLocator {

    @Nullable
    private static volatile RestoServiceLocator current;

    /**
     * Returns the service of the given class, or null when this locator has none.
     */
    @Nullable
    protected abstract <T> T findService(@NotNull Class<T> cls);

    /**
     * Runs the runnable with the locator as the current one, then restores the previous locator.
     */
    public static void runWithLocator(@NotNull RestoServiceLocator locator, @NotNull Runnable runnable) {
        RestoServiceLocator previous = current;
        current = locator;
        try {
            runnable.run();
        } finally {
            current = previous;
        }
    }

    @NotNull
    public static <T> T get(@NotNull Class<T> cls) {
        RestoServiceLocator locator = current;
        if (locator == null) {
            throw RestoException.format("No service locator installed, service requested: %s", cls.getName());
        }
        T service = locator.findService(cls);
        if (service == null) {
            throw RestoException.format("Service not found: %s", cls.getName());
        }
        return service;
    }
}
