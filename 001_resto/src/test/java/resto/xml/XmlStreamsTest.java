/*
 * Tests the raw writes of the XML writer wrapper and the cursor helpers of XMLStreamUtils, then
 * the byte-stream writer's UTF-8 output and the reader's refusal to expand DTD entities.
 */
package resto.xml;

import static javax.xml.stream.XMLStreamConstants.END_ELEMENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.junit.jupiter.api.Test;

class XmlStreamsTest {

    @Test
    void writesRawTextAndMovesCursorThroughElements() throws Exception {
        StringWriter out = new StringWriter();
        XMLStreamWriter writer = XmlOutputStreamFactory.createWriter(out);
        writer.writeStartElement("root");
        writer.writeStartElement("a");
        // Normal character writes are escaped, so 1 < 2 comes out as 1 &lt; 2; the raw writes
        // below are not escaped.
        writer.writeCharacters("1 < 2");
        writer.writeEndElement();
        writer.writeCharacters("");
        // The raw writes insert markup unescaped. write(text, 2, 4) takes four characters from
        // offset 2, so only <c/> of xx<c/>yy is kept.
        writer.flush();
        ((XMLStreamWriterWrapper) writer).write("<b><deep/></b><!-- note -->");
        ((XMLStreamWriterWrapper) writer).write("xx<c/>yy", 2, 4);
        writer.writeEndElement();
        writer.flush();
        assertEquals("<root><a>1 &lt; 2</a><b><deep/></b><!-- note --><c/></root>", out.toString());

        XMLStreamReader reader = XmlInputStreamFactory.createReader(out.toString());
        // startElementProcessing stops on root, and findFirstChild stops on its first child
        // element.
        XMLStreamUtils.startElementProcessing(reader);
        assertEquals("root", reader.getLocalName());
        assertTrue(XMLStreamUtils.findFirstChild(reader));
        assertEquals("a", reader.getLocalName());
        // endElementProcessing moves past the current element to the start of the next sibling and
        // returns true while one exists.
        assertTrue(XMLStreamUtils.endElementProcessing(reader));
        assertEquals("b", reader.getLocalName());
        // skips <deep/> and the comment
        assertTrue(XMLStreamUtils.endElementProcessing(reader));
        assertEquals("c", reader.getLocalName());
        // findParentEndTag lands on root's end tag; with no sibling left, endElementProcessing
        // then returns false.
        XMLStreamUtils.findParentEndTag(reader);
        assertEquals(END_ELEMENT, reader.getEventType());
        assertEquals("root", reader.getLocalName());
        assertFalse(XMLStreamUtils.endElementProcessing(reader));
    }

    @Test
    void streamVariantsUseUtf8AndIgnoreDtdEntities() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XMLStreamWriter writer = XmlOutputStreamFactory.createWriter(bytes);
        writer.writeStartElement("чек");
        writer.writeCharacters("");
        writer.flush();
        ((XMLStreamWriterWrapper) writer).write("<итог/>");
        writer.writeEndElement();
        writer.flush();
        // The Cyrillic names come back intact when the bytes are decoded as UTF-8.
        assertEquals("<чек><итог/></чек>", bytes.toString(StandardCharsets.UTF_8));

        XMLStreamReader reader = XmlInputStreamFactory.createReader(
                "<!DOCTYPE r [<!ENTITY e 'expanded'>]><r>&e;</r>");
        XMLStreamUtils.startElementProcessing(reader);
        // DTD support is off: the declared entity is not expanded
        assertThrows(XMLStreamException.class, () -> XMLStreamUtils.findFirstChild(reader));
    }
}
