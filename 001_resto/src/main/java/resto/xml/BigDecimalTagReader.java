package resto.xml;

import java.math.BigDecimal;

import org.w3c.dom.Element;

class BigDecimalTagReader implements TagReader<BigDecimal> {

    @Override
    public BigDecimal read(Element elem, BigDecimal prevVal, EntityResolver entityResolver) {
        return read(elem.getTextContent());
    }

    @Override
    public BigDecimal read(String content) {
        return new BigDecimal(content.trim());
    }

    @Override
    public BigDecimal createDefaultValue() {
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
