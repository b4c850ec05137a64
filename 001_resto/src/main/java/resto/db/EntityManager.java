package resto.db;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.RestoException;

/**
 * Менеджер сущностей: держит загруженные сущности в памяти по id.
 */
public class EntityManager {

    private final Map<Guid, Entity> entities = new ConcurrentHashMap<>();

    public void put(@NotNull Entity entity) {
        entities.put(entity.getId(), entity);
    }

    /**
     * Returns the entity held for the id, or null. The class is not checked here: callers that care
     * compare it themselves.
     */
    @Nullable
    public <T extends Entity> T get(@NotNull Class<T> cls, @NotNull Guid id) {
        //noinspection unchecked
        return (T) entities.get(id);
    }

    /**
     * Like get, but a missing entity or one of another class throws.
     */
    @NotNull
    public <T extends Entity> T getStrict(@NotNull Class<T> cls, @NotNull Guid id) {
        Entity entity = entities.get(id);
        if (!cls.isInstance(entity)) {
            throw RestoException.format("Entity not found: %s[%s]", cls.getName(), id);
        }
        return cls.cast(entity);
    }

    /**
     * All held entities of the class (for lookups by other fields than id).
     */
    @NotNull
    public <T extends Entity> List<T> getAll(@NotNull Class<T> cls) {
        return entities.values().stream().filter(cls::isInstance).map(cls::cast).collect(Collectors.toList());
    }
}
