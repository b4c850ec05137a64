package resto.xml;

import org.w3c.dom.Element;

class IntTagReader implements TagReader<Integer> {

    @Override
    public Integer read(Element elem, Integer prevVal, EntityResolver entityResolver) {
        return read(elem.getTextContent());
    }

    @Override
    public Integer read(String content) {
        return Integer.valueOf(content.trim());
    }

    @Override
    public Integer createDefaultValue() {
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
