package resto.xml;

import org.w3c.dom.Element;

/**
 * Reader of one value per tag, by default from the tag's text: an absent optional tag keeps the
 * variable's own default (null), and a repeated tag throws.
 */
abstract class SingleTagReader<T> implements TagReader<T> {

    @Override
    public T read(Element elem, T prevVal, EntityResolver entityResolver) {
        return read(elem.getTextContent());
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
