package resto.xml;

import org.w3c.dom.Element;

import resto.RestoException;
import resto.db.CachedEntity;
import resto.db.Guid;
import resto.db.XMLConverter;

/**
 * Тэг с атрибутом id определяет сущность: ее поля читаются конвертером класса, после чего она
 * считается инициализированной. Тэг, в тексте которого только id, - ссылка на сущность,
 * определенную в другом месте запроса или уже известную.
 */
class CachedEntityTagReader<T> extends SingleTagReader<T> {

    private final Class<T> cls;

    CachedEntityTagReader(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T read(Element elem, T prevVal, EntityResolver entityResolver) {
        Class entityClass = cls;
        String id = elem.getAttribute("id");
        if (id.isEmpty()) {
            return (T) entityResolver.getOrCreateCachedEntity(entityClass, Guid.parseUUID(elem.getTextContent()));
        }
        CachedEntity entity = entityResolver.createCachedEntity(entityClass, Guid.parseUUID(id));
        // The converter is taken on first read, not in the constructor: a class may refer to itself.
        XMLConverter.INSTANCE.getConverter(cls).readFields(elem, entity, entityResolver);
        entityResolver.onInitialized(entity);
        return (T) entity;
    }

    @Override
    public T read(String content) {
        throw RestoException.format("%s cannot be read from attribute text: %s", cls.getName(), content);
    }
}
