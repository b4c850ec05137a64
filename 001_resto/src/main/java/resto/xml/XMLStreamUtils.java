/*
 * Cursor helpers over a StAX XMLStreamReader that move between start and end element events and
 * skip text, comments and other events. nextTag is the shared step: it advances to the next
 * START_ELEMENT or END_ELEMENT and closes the reader at the end of the document. The other methods
 * build element-by-element traversal on top of it.
 */
package resto.xml;

import static javax.xml.stream.XMLStreamConstants.END_DOCUMENT;
import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static javax.xml.stream.XMLStreamConstants.START_ELEMENT;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import resto.utils.Exceptions;

public class XMLStreamUtils {

    /**
     * Перемещает курсор на следующии элемент
     * @param reader XMLStreamReader
     * @return Наден ли элемент
     */
    public static boolean findElement(XMLStreamReader reader) throws XMLStreamException {
        // Stops at a START_ELEMENT or when no events remain; returns false once the document is
        // exhausted.
        while (reader.hasNext() && reader.getEventType() != START_ELEMENT) {
            nextTag(reader);
        }
        return reader.getEventType() == START_ELEMENT;
    }


    public static void startElementProcessing(XMLStreamReader reader) throws XMLStreamException {
        // Throws when no further element exists.
        findElement(reader);
        if (reader.getEventType() != START_ELEMENT) {
            throw Exceptions.illegalState("XMLStreamReader.START_ELEMENT state expected");
        }
    }

    public static boolean findFirstChild(XMLStreamReader reader) throws XMLStreamException {
        findElement(reader);
        // Steps into the current element. Returns false for an empty element, which leaves the
        // cursor on its END_ELEMENT.
        return reader.getEventType() == START_ELEMENT && nextTag(reader) == START_ELEMENT;
    }

    /**
     * Skips the rest of the current element, then reports whether a sibling starts next. For
     * example, from <a> in <a><b/></a><c/>: findFirstChild moves to <b> and findParentEndTag stops
     * on </a>, so nextTag reaches <c> and the result is true.
     */
    public static boolean endElementProcessing(XMLStreamReader reader) throws XMLStreamException {
        if (reader.getEventType() == START_ELEMENT && findFirstChild(reader)) {
            findParentEndTag(reader);
        }
        return reader.getEventType() == END_ELEMENT && reader.hasNext()
                && nextTag(reader) == START_ELEMENT;
    }


    /**
     * Переместить курсор до закрывающегося тэга parent элемента XML дерева. reader.getEventType() == END_ELEMENT
     * @param reader XMLStreamReader
     */
    public static void findParentEndTag(XMLStreamReader reader) throws XMLStreamException {
        // depth counts elements opened after the starting point. The loop ends at the END_ELEMENT
        // that closes the element enclosing the start, or returns at END_DOCUMENT.
        int depth = 0;
        for (int state = reader.getEventType(); !(state == END_ELEMENT && depth <= 0); state = nextTag(reader)) {
            switch (state) {
                case START_ELEMENT:
                    depth++;
                    break;
                case END_ELEMENT:
                    depth--;
                    break;
                case END_DOCUMENT:
                    return;
            }
        }
    }

    /**
     * Имитация XmlStreamReader::nextTag() без обработки ошибок возврата
     * @param reader XMLStreamReader
     * @return result XmlStreamReader::nextTag()
     */
    public static int nextTag(final XMLStreamReader reader) throws XMLStreamException {
        // Starting at END_DOCUMENT, the loop does nothing and the reader is closed right away.
        int state = reader.getEventType();
        while (state != END_DOCUMENT) {
            state = reader.next();
            if (START_ELEMENT == state || END_ELEMENT == state) {
                return state;
            }
        }
        // Closing at END_DOCUMENT means callers receive END_DOCUMENT as the final state.
        reader.close();
        return state;
    }
}
