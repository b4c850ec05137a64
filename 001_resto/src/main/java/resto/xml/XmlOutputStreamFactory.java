/*
 * Creates StAX writers from a per-thread XMLOutputFactory and wraps each one in
 * XMLStreamWriterWrapper over the same destination. This lets callers mix raw text with StAX
 * output. XMLStreamException is rethrown as RuntimeException.
 */
package resto.xml;

import java.io.OutputStream;
import java.io.Writer;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import resto.utils.log4j.RestoLogger;

public class XmlOutputStreamFactory {
	private static final RestoLogger LOG = RestoLogger.getLogger();

	private static final ThreadLocal<XMLOutputFactory> FACTORY_THREAD_LOCAL =
			ThreadLocal.withInitial(() -> XMLOutputFactory.newInstance());

	public static XMLStreamWriter createWriter(OutputStream stream) {
		try {
			// UTF-8 is given to the factory here, which matches the UTF-8 OutputStreamWriter the
			// wrapper builds for raw text over the same stream.
			XMLStreamWriter result =  FACTORY_THREAD_LOCAL.get().createXMLStreamWriter(stream,"UTF-8");
			if (LOG.isTraceEnabled()) {
				LOG.trace(String.format("returning new %s{hashCode=%s}", result.getClass(), System.identityHashCode(result)));
			}
			return new XMLStreamWriterWrapper(stream,result);
		}catch(XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}

	public static XMLStreamWriter createWriter(Writer writer) {
		try {
			XMLStreamWriter result =  FACTORY_THREAD_LOCAL.get().createXMLStreamWriter(writer);
			if (LOG.isTraceEnabled())
				LOG.trace(String.format("returning new %s{hashCode=%s}", result.getClass(), System.identityHashCode(result)));
			// The wrapper writes raw text into this same Writer object, so raw text and xmlWriter
			// output share one destination.
			return new XMLStreamWriterWrapper(writer,result);
		}catch(XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}
}
