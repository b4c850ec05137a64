/*
 * Gives a tag to the caller as a raw DOM element instead of converting it.
 */
package resto.xml;

import org.w3c.dom.Element;

import resto.RestoException;

/**
 * Gives the tag element itself, children and attributes included.
 */
class ElementTagReader extends SingleTagReader<Element> {

    @Override
    public Element read(Element elem, Element prevVal, EntityResolver entityResolver) {
        // The same node is returned, not a copy, so it stays part of the parsed document.
        return elem;
    }

    @Override
    public Element read(String content) {
        throw RestoException.format("XML element cannot be read from attribute text: %s", content);
    }
}
