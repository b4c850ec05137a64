/*
 * Builds StAX stream and event readers from a Reader, an InputStream, a SAX InputSource or a
 * String. Each thread reuses its own XMLInputFactory, with DTD support turned off. A checked
 * XMLStreamException is wrapped in a RuntimeException. When trace logging is on, each new reader
 * is logged with its class name and identity hash.
 */
package resto.xml;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.stream.EventFilter;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

import resto.utils.log4j.RestoLogger;

public class XmlInputStreamFactory {
	private static final RestoLogger LOG = RestoLogger.getLogger();

	/**
	 * Runs once per thread, on that thread's first get(). SUPPORT_DTD is set before any reader is
	 * made, so it holds for every reader this class returns.
	 */
	private static final ThreadLocal<XMLInputFactory> FACTORY_THREAD_LOCAL = ThreadLocal.withInitial(() -> {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		return factory;
	});

	public static XMLStreamReader createReader(final Reader reader) {
		try {
			XMLStreamReader result = FACTORY_THREAD_LOCAL.get().createXMLStreamReader(reader);
			traceResult(result);
			return result;
		} catch(XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}

	public static XMLStreamReader createReader(final InputStream inputStream) {
		try {
			XMLStreamReader result = FACTORY_THREAD_LOCAL.get().createXMLStreamReader(inputStream);
			traceResult(result);
			return result;
		} catch(XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies the InputSource's byte stream, character stream, public id and system id into a
	 * StreamSource, including any that are null. XMLInputFactory may throw
	 * UnsupportedOperationException for Source input, and this method does not catch it.
	 */
	public static XMLStreamReader createReader(final InputSource inputSource) {
		StreamSource streamSource = new StreamSource();
		streamSource.setInputStream(inputSource.getByteStream());
		streamSource.setReader(inputSource.getCharacterStream());
		streamSource.setPublicId(inputSource.getPublicId());
		streamSource.setSystemId(inputSource.getSystemId());

		try {
			XMLStreamReader result = FACTORY_THREAD_LOCAL.get().createXMLStreamReader(streamSource);
			traceResult(result);
			return result;
		} catch(XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Goes through the Reader overload, so the string is read as characters and no byte encoding
	 * applies.
	 */
	public static XMLStreamReader createReader(final String xml) {
		return createReader(new StringReader(xml));
	}

	/**
	 * Returns an event reader over xml that drops COMMENT events. Every other event type passes
	 * through unchanged.
	 */
	public static XMLEventReader createFilteredReader(String xml) {
		try {
			XMLInputFactory factory = FACTORY_THREAD_LOCAL.get();
			XMLEventReader result = factory.createXMLEventReader(new StringReader(xml));
			// The trace line names the inner reader, not the filtered reader that is returned.
			traceResult(result);
			// skips comment events
			return factory.createFilteredReader(result, new EventFilter() {
				@Override public boolean accept(XMLEvent event) {
					return event.getEventType() != XMLEvent.COMMENT;
				}
			});
		} catch(XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}

	public static XMLEventReader createXmlEventReader(InputStream is) {
		try {
			XMLEventReader result = FACTORY_THREAD_LOCAL.get().createXMLEventReader(is);
			traceResult(result);
			return result;
		} catch(XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}

	private static void traceResult(XMLStreamReader result) {
		// The check keeps getSimpleName and the format call from running when trace is off.
		if (LOG.isTraceEnabled())
			LOG.trace.format("Returning new %s@%d", result.getClass().getSimpleName(),System.identityHashCode(result));
	}

	private static void traceResult(XMLEventReader result) {
		if (LOG.isTraceEnabled())
			LOG.trace.format("Returning new %s@%d", result.getClass().getSimpleName(),System.identityHashCode(result));
	}
}
