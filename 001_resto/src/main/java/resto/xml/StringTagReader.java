package resto.xml;

import org.w3c.dom.Element;

class StringTagReader implements TagReader<String> {

    @Override
    public String read(Element elem, String prevVal, EntityResolver entityResolver) {
        return read(elem.getTextContent());
    }

    @Override
    public String read(String content) {
        return content;
    }

    @Override
    public String createDefaultValue() {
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
