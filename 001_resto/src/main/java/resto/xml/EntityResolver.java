package resto.xml;

import org.jetbrains.annotations.Nullable;

import resto.db.CachedEntity;
import resto.db.Guid;

/**
 * Gives readers the entities that CachedEntity tags name: a tag with an id attribute defines the
 * entity, a tag with only the id as text refers to it.
 */
public interface EntityResolver {

    /**
     * Создает сущность, определенную в запросе (или возвращает уже созданную с этим id).
     */
    <T extends CachedEntity> T createCachedEntity(Class<T> cls, Guid id);

    /**
     * Сущность по ссылке: уже известная или новая, еще не определенная.
     */
    @Nullable
    <T extends CachedEntity> T getOrCreateCachedEntity(Class<T> cls, Guid id);

    /**
     * Called when all fields of the entity have been read.
     */
    void onInitialized(CachedEntity entity);

    boolean isInitialized(CachedEntity entity);
}
