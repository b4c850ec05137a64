package resto.db;

import java.util.Collection;

import resto.xml.EntityResolver;

/**
 * Контекст преобразования данных запроса в сущности.
 */
public interface ConversionContext<E extends CachedEntity, ID> extends EntityResolver {

    boolean containsCachedEntity(Class<? extends E> cls, ID id);

    void putCachedEntity(E entity);

    /**
     * Throws when some entity was referenced but never defined.
     */
    void assertContextIsValid();

    Collection<E> getUninitializedEntities();
}
