package resto.xml;

import org.w3c.dom.Element;

class LongTagReader implements TagReader<Long> {

    @Override
    public Long read(Element elem, Long prevVal, EntityResolver entityResolver) {
        return read(elem.getTextContent());
    }

    @Override
    public Long read(String content) {
        return Long.valueOf(content.trim());
    }

    @Override
    public Long createDefaultValue() {
        // null: an absent optional tag keeps the variable's own default.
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
