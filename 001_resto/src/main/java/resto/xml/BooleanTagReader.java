package resto.xml;

import org.w3c.dom.Element;

class BooleanTagReader implements TagReader<Boolean> {

    @Override
    public Boolean read(Element elem, Boolean prevVal, EntityResolver entityResolver) {
        return read(elem.getTextContent());
    }

    @Override
    public Boolean read(String content) {
        return Boolean.valueOf(content.trim());
    }

    @Override
    public Boolean createDefaultValue() {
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
