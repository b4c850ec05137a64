package resto.xml;

import org.w3c.dom.Element;

import resto.RestoException;

/**
 * Reads an enum constant by its name.
 */
class EnumTagReader<T extends Enum<T>> implements TagReader<T> {

    private final Class<T> cls;

    EnumTagReader(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public T read(Element elem, T prevVal, EntityResolver entityResolver) {
        return read(elem.getTextContent());
    }

    @Override
    public T read(String content) {
        try {
            return Enum.valueOf(cls, content.trim());
        } catch (IllegalArgumentException e) {
            throw RestoException.wrap(e).format("Unknown value '%s' of %s", content, cls.getName());
        }
    }

    @Override
    public T createDefaultValue() {
        return null;
    }

    @Override
    public boolean acceptDuplicateTags() {
        return false;
    }

    @Override
    public boolean alwaysInit() {
        return false;
    }
}
