/*
 * Supplies a collection of entity classes; implementations decide where they come from.
 */
package resto.db;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Источник классов сущностей.
 */
public interface EntityClassesResolver {

    @NotNull
    Collection<Class<?>> getEntityClasses();
}
