/*
 * Wraps a StAX XMLStreamWriter and forwards every XMLStreamWriter call to it unchanged. It adds
 * two write methods that send raw text straight to a second Writer, with no escaping, and flush
 * that Writer each time. When both writers sit on one destination, their buffers are separate.
 * write() does not flush xmlWriter first, so any output xmlWriter still holds reaches the
 * destination after the raw text unless flush() is called before write().
 */
package resto.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import resto.RestoException;

public class XMLStreamWriterWrapper implements XMLStreamWriter {
	/**
	 * Receives the unescaped text from both write methods. It is never closed or flushed by
	 * close() or flush().
	 */
	private Writer writer;
	/**
	 * Every overridden method delegates here, so the XML writer's state, such as open elements and
	 * namespaces, lives only in this object.
	 */
	private XMLStreamWriter xmlWriter;

	/**
	 * Raw text goes through a new UTF-8 OutputStreamWriter over the stream, as the factory's xmlWriter
	 * does. That writer keeps its own buffer, separate from xmlWriter's, and is flushed after each
	 * raw write.
	 */
	public XMLStreamWriterWrapper(OutputStream outputStream, XMLStreamWriter xmlWriter) {
		this(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8), xmlWriter);
	}

	/**
	 * The caller keeps ownership of writer. Both arguments are stored without checks, so a null
	 * shows up only on first use.
	 */
	public XMLStreamWriterWrapper(Writer writer, XMLStreamWriter xmlWriter) {
		super();
		this.writer = writer;
		this.xmlWriter = xmlWriter;
	}

	/**
	 * Writes xml verbatim: markup characters such as '<' or '&' are not escaped, so the text must
	 * already be well-formed at the point where it lands.
	 */
	public void write(String xml) {
		try {
			writer.write(xml);
			// Flushing after every call pushes the text out at once, instead of leaving it in
			// writer's buffer where later xmlWriter output could overtake it.
			writer.flush();
		}catch(IOException e) {
			// The IOException leaves through RestoException.rethrow, so this method declares no
			// checked exception, unlike the XMLStreamException methods below.
			throw RestoException.rethrow(e);
		}
	}

	/**
	 * From here on, each XMLStreamWriter method passes its arguments to xmlWriter as they are and
	 * returns its result, with nothing added.
	 */
	@Override
	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		xmlWriter.writeStartElement(namespaceURI, localName);
	}

	@Override
	public void writeStartElement(String prefix, String localName, String namespaceURI)
			throws XMLStreamException {
		xmlWriter.writeStartElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		xmlWriter.writeEndElement();
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		// Any start tags still open are closed by xmlWriter. Raw text from write() is not tracked
		// by it, so elements opened that way are not closed here.
		xmlWriter.writeEndDocument();
	}

	/**
	 * close() and flush() reach only xmlWriter. This class never closes writer.
	 */
	@Override
	public void close() throws XMLStreamException {
		xmlWriter.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		xmlWriter.flush();
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return xmlWriter.getNamespaceContext();
	}

	@Override
	public Object getProperty(String name) throws IllegalArgumentException {
		return xmlWriter.getProperty(name);
	}

	@Override
	public void writeStartElement(String localName) throws XMLStreamException {
		xmlWriter.writeStartElement(localName);
	}

	@Override
	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
		xmlWriter.writeEmptyElement(namespaceURI, localName);

	}

	@Override
	public void writeEmptyElement(String prefix, String localName, String namespaceURI)
			throws XMLStreamException {
		xmlWriter.writeEmptyElement(prefix, localName, namespaceURI);

	}

	@Override
	public void writeEmptyElement(String localName) throws XMLStreamException {
		xmlWriter.writeEmptyElement(localName);

	}

	@Override
	public void writeAttribute(String localName, String value) throws XMLStreamException {
		xmlWriter.writeAttribute(localName, value);

	}

	@Override
	public void writeAttribute(String prefix, String namespaceURI, String localName, String value)
			throws XMLStreamException {
		xmlWriter.writeAttribute(prefix, namespaceURI, localName, value);

	}

	@Override
	public void writeAttribute(String namespaceURI, String localName, String value)
			throws XMLStreamException {
		xmlWriter.writeAttribute(namespaceURI, localName, value);

	}

	@Override
	public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
		xmlWriter.writeNamespace(prefix, namespaceURI);

	}

	@Override
	public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
		xmlWriter.writeDefaultNamespace(namespaceURI);

	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		xmlWriter.writeComment(data);

	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		xmlWriter.writeProcessingInstruction(target);

	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		xmlWriter.writeProcessingInstruction(target, data);

	}

	@Override
	public void writeCData(String data) throws XMLStreamException {
		xmlWriter.writeCData(data);

	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		xmlWriter.writeDTD(dtd);

	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		xmlWriter.writeEntityRef(name);

	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		xmlWriter.writeStartDocument();

	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		xmlWriter.writeStartDocument(version);

	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		xmlWriter.writeStartDocument(encoding, version);

	}

	@Override
	public void writeCharacters(String text) throws XMLStreamException {
		xmlWriter.writeCharacters(text);

	}

	@Override
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		xmlWriter.writeCharacters(text, start, len);

	}

	@Override
	public String getPrefix(String uri) throws XMLStreamException {
		return xmlWriter.getPrefix(uri);
	}

	@Override
	public void setPrefix(String prefix, String uri) throws XMLStreamException {
		xmlWriter.setPrefix(prefix, uri);

	}

	@Override
	public void setDefaultNamespace(String uri) throws XMLStreamException {
		xmlWriter.setDefaultNamespace(uri);

	}

	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		xmlWriter.setNamespaceContext(context);

	}

	/**
	 * Works like write(String) for a slice of str: write("<a/><b/>", 4, 4) writes "<b/>". off and
	 * len are passed to Writer.write unchecked.
	 */
	public void write(String str, int off, int len) {
		try {
			writer.write(str,off,len);
			writer.flush();
		}catch(IOException e) {
			throw RestoException.rethrow(e);
		}

	}

}
