/*
 * Binds one named parameter to the TagReader that parses it. readValue writes into arrays shared
 * by all variables of a compound, indexed by position, and marks the slot as read; init fills a
 * slot whose tag never appeared. createTagReader maps a Java type to a reader, recursing into
 * element types for collections and EntityLists and handing other non-java classes to the bean
 * reader cache.
 */
package resto.xml;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import resto.RestoException;
import resto.db.EntityList;
import resto.db.Guid;
import resto.utils.reflect.GenericType;

final class Variable {

    private String name;
    private boolean required;

    private TagReader reader;

    Variable(String name, boolean required, TagReader reader) {
        this.name = name;
        this.required = required;
        this.reader = reader;
    }

    /**
     * A second tag for the same slot fails unless the reader accepts duplicates. The previous
     * value is passed in so that repeated tags can build on it. With isNull="true" the slot counts
     * as read but keeps its current value, which is null on the first occurrence.
     */
    void readValue(Element elem, Object[] vals, boolean[] valsRead, int idx, EntityResolver entityResolver) {
        if (valsRead[idx] && !reader.acceptDuplicateTags()) {
            throw RestoException.format("Duplicate value for tag %s", name);
        }
        valsRead[idx] = true;
        if (!"true".equals(elem.getAttribute("isNull"))) {
            vals[idx] = reader.read(elem, vals[idx], entityResolver);
        }
    }

    /**
     * Attribute form: there is no isNull check and no previous value, and the text is parsed on
     * its own.
     */
    void readValue(String textContent, Object[] vals, boolean[] valsRead, int idx, EntityResolver entityResolver) {
        if (valsRead[idx] && !reader.acceptDuplicateTags()) {
            throw RestoException.format("Duplicate value for tag %s", name);
        }
        valsRead[idx] = true;
        vals[idx] = reader.read(textContent);
    }

    /**
     * Returns false for a missing required variable so the caller can report it, unless the reader
     * asks to always initialise. Otherwise the slot gets the reader's default, which may be null.
     */
    boolean init(Object[] vals, int idx) {
        if (required && !reader.alwaysInit()) {
            return false;
        }
        vals[idx] = reader.createDefaultValue();
        return true;
    }

    public String getName() {
        return name;
    }

    /**
     * Branch order decides ties: a type assignable to both Collection and EntityList takes the
     * collection branch. For example, List<Integer> gives a CollectionTagReader over an
     * IntTagReader, while a raw List has no parameterized type and ends in the java.* error.
     */
    public static TagReader createTagReader(Type type) {
        GenericType helper = GenericType.of(type);
        Class cls = helper.getRawType();
        ParameterizedType ptype = helper.getParameterizedType();
        if (cls.equals(int.class) || cls == Integer.class) {
            return new IntTagReader();
        } else if (cls.equals(long.class) || cls == Long.class) {
            return new LongTagReader();
        } else if (cls.equals(String.class)) {
            return new StringTagReader();
        } else if (cls.equals(boolean.class) || cls == Boolean.class) {
            return new BooleanTagReader();
        } else if (cls.equals(BigDecimal.class)) {
            return new BigDecimalTagReader();
        } else if (cls.equals(Date.class)) {
            return new DateTagReader();
        } else if (cls.equals(Guid.class)) {
            return new UUIDTagReader();
        } else if (cls.equals(Element.class) || cls.equals(Node.class)) {
            return new ElementTagReader();
        } else if (Collection.class.isAssignableFrom(cls) && ptype != null) {
            Type[] args = ptype.getActualTypeArguments();
            if (args.length != 1) {
                throw RestoException.format("Element type not specified for array variable %s", type);
            }
            Type elemType = args[0];
            //noinspection unchecked
            return new CollectionTagReader(cls, createTagReader(elemType));
        } else if (EntityList.class.isAssignableFrom(cls) && ptype != null) {
            Type[] args = ptype.getActualTypeArguments();
            if (args.length != 1) {
                throw RestoException.format("Element type not specified for EntityList variable %s", type);
            }
            Type elemType = args[0];
            //noinspection unchecked
            return new EntityListTagReader(cls, createTagReader(elemType));
        } else if (cls.isEnum()) {
            //noinspection unchecked
            return new EnumTagReader(cls);
        }

        // Any remaining java.* type is unsupported; any other class goes to the bean cache, which
        // accepts only CachedEntity subtypes.
        if (cls.getName().startsWith("java.")) {
            throw RestoException.format("Invalid variable type %s", type);
        } else {
            //noinspection unchecked
            return TagReadersCache.getBeanTagReader(cls);
        }
    }
}
