/*
 * Builds one collection for a tag by passing each child element through the element reader.
 * Because prevVal is reused, a second tag of the same name appends instead of replacing: two ids
 * tags holding 1, 2 and 3 give [1, 2, 3]. The EntityList reader also uses readChildren.
 */
package resto.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import resto.RestoException;
import resto.utils.reflect.ReflectionUtil;

/**
 * Каждый дочерний элемент тэга - элемент коллекции (имя дочернего тэга не важно). Повторный тэг
 * дописывает свои элементы в ту же коллекцию; отсутствующий тэг дает пустую коллекцию.
 */
class CollectionTagReader<E> implements TagReader<Collection<E>> {

    private final Class<? extends Collection<E>> cls;
    private final TagReader<E> elemReader;

    CollectionTagReader(Class<? extends Collection<E>> cls, TagReader<E> elemReader) {
        this.cls = cls;
        this.elemReader = elemReader;
    }

    @Override
    public Collection<E> read(Element elem, Collection<E> prevVal, EntityResolver entityResolver) {
        // A non-null prevVal is extended in place rather than copied.
        Collection<E> result = prevVal != null ? prevVal : createDefaultValue();
        readChildren(elem, elemReader, entityResolver, result::add);
        return result;
    }

    /**
     * Reads each child element of the tag with elemReader and hands the value to sink.
     */
    static <E> void readChildren(Element elem, TagReader<E> elemReader, EntityResolver entityResolver,
                                 Consumer<E> sink) {
        // Text, comments and other non-element nodes between children are skipped; each child is
        // read with a null prevVal, so it starts fresh.
        for (Node node = elem.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                sink.accept(elemReader.read((Element) node, null, entityResolver));
            }
        }
    }

    @Override
    public Collection<E> read(String content) {
        throw RestoException.format("Collection %s cannot be read from attribute text: %s", cls.getName(), content);
    }

    @Override
    public Collection<E> createDefaultValue() {
        // A concrete class is created through its no-argument constructor. For interfaces,
        // SortedSet gives a TreeSet, any other Set gives an insertion-ordered LinkedHashSet, and
        // any other interface gives an ArrayList. SortedSet is tested before Set because it is
        // also a Set.
        if (!cls.isInterface()) {
            return ReflectionUtil.createInstance(cls);
        } else if (SortedSet.class.isAssignableFrom(cls)) {
            return new TreeSet<>();
        } else if (Set.class.isAssignableFrom(cls)) {
            return new LinkedHashSet<>();
        }
        return new ArrayList<>();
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
