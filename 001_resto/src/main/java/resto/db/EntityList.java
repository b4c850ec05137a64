package resto.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Список сущностей. Намеренно не Collection: Variable читает его своим читателем.
 */
public class EntityList<T extends Entity> implements Iterable<T> {

    private final List<T> entities = new ArrayList<>();

    public void add(T entity) {
        entities.add(entity);
    }

    public int size() {
        return entities.size();
    }

    public T get(int index) {
        return entities.get(index);
    }

    @NotNull
    @Override
    public Iterator<T> iterator() {
        return entities.iterator();
    }
}
