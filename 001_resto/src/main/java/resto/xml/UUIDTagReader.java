/*
 * Parses a Guid from an element's text or an attribute string with Guid.parseUUID. A missing tag
 * defaults to null, a repeated tag is rejected, and a required tag is never defaulted.
 */
package resto.xml;

import org.w3c.dom.Element;

import resto.db.Guid;

public class UUIDTagReader implements TagReader<Guid> {

    @Override
    public Guid read(Element elem, Guid prevVal, EntityResolver entityResolver) {
        return read(elem.getTextContent());
    }

    @Override
    public Guid read(final String content) {
        return Guid.parseUUID(content);
    }

    @Override
    public Guid createDefaultValue() {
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
