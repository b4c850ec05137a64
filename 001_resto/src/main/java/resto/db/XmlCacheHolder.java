package resto.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Кэш конвертеров XMLConverter, который живет в локаторе сервисов вместо общего кэша.
 * Если кэш выключен, конвертер строится при каждом запросе.
 */
public class XmlCacheHolder {

    private final boolean enabled;

    @NotNull
    private final Map<Class<?>, XMLConverter.BeanConverter> converters = new ConcurrentHashMap<>();

    public XmlCacheHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NotNull
    Map<Class<?>, XMLConverter.BeanConverter> getConverters() {
        return converters;
    }
}
