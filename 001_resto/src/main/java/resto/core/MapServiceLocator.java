package resto.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Локатор над картой сервисов, ключ - класс сервиса.
 */
public class MapServiceLocator extends RestoServiceLocator {

    private final Map<Class<?>, Object> services = new LinkedHashMap<>();

    /**
     * A later service of the same class replaces the earlier one.
     */
    public void add(@NotNull Object service) {
        services.put(service.getClass(), service);
    }

    /**
     * An exact class match first, else the first added service that is an instance of cls
     * (e.g. when cls is an interface or a superclass).
     */
    @Nullable
    @Override
    protected <T> T findService(@NotNull Class<T> cls) {
        Object service = services.get(cls);
        if (service == null) {
            service = services.values().stream().filter(cls::isInstance).findFirst().orElse(null);
        }
        return cls.cast(service);
    }
}
