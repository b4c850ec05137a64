/*
 * Reads an EntityList-typed tag by sending each child element through the entity reader and adding
 * the result to one list, which a repeated tag keeps extending.
 */
package resto.xml;

import org.w3c.dom.Element;

import resto.RestoException;
import resto.db.Entity;
import resto.db.EntityList;
import resto.utils.reflect.ReflectionUtil;

/**
 * Как CollectionTagReader, но для EntityList: каждый дочерний элемент - сущность списка.
 */
class EntityListTagReader<E extends Entity> implements TagReader<EntityList<E>> {

    private final Class<? extends EntityList<E>> cls;
    private final TagReader<E> elemReader;

    EntityListTagReader(Class<? extends EntityList<E>> cls, TagReader<E> elemReader) {
        this.cls = cls;
        this.elemReader = elemReader;
    }

    @Override
    public EntityList<E> read(Element elem, EntityList<E> prevVal, EntityResolver entityResolver) {
        // A non-null prevVal is appended to in place.
        EntityList<E> result = prevVal != null ? prevVal : createDefaultValue();
        CollectionTagReader.readChildren(elem, elemReader, entityResolver, result::add);
        return result;
    }

    @Override
    public EntityList<E> read(String content) {
        throw RestoException.format("%s cannot be read from attribute text: %s", cls.getName(), content);
    }

    @Override
    public EntityList<E> createDefaultValue() {
        // Unlike the collection reader, there is no fallback for interfaces: cls itself is created
        // through its no-argument constructor, which may be non-public.
        return ReflectionUtil.createInstance(cls);
    }

    @Override
    public boolean acceptDuplicateTags() {
        return true;
    }

    @Override
    public boolean alwaysInit() {
        return true;
    }
}
