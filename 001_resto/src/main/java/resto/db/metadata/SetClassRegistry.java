/*
 * Keeps the server's data classes in an insertion-ordered set, and each setClasses call replaces
 * the whole content rather than adding to it.
 */
package resto.db.metadata;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Реестр классов в множестве; порядок - порядок переданной коллекции.
 */
public class SetClassRegistry implements ClassesRegistry {

    @NotNull
    private final Set<Class<?>> classes = new LinkedHashSet<>();

    @Override
    public void setClasses(@NotNull Collection<Class<?>> classes) {
        this.classes.clear();
        // A class repeated in the argument is stored once, at the position where it first appears.
        this.classes.addAll(classes);
    }
}
