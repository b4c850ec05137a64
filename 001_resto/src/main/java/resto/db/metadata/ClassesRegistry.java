package resto.db.metadata;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Реестр классов данных, с которыми работает сервер.
 */
public interface ClassesRegistry {

    void setClasses(@NotNull Collection<Class<?>> classes);
}
