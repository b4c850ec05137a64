package resto.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Список сущностей. Намеренно не Collection: Variable читает его своим читателем.
 */
public class EntityList<T extends Entity> {

    private final List<T> entities = new ArrayList<>();

    public void add(T entity) {
        entities.add(entity);
    }

    public T get(int index) {
        return entities.get(index);
    }
}
