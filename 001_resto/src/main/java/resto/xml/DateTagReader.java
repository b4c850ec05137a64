/*
 * Parses tag text in xsd:dateTime form into a java.util.Date through the XML datatype factory.
 */
package resto.xml;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import resto.RestoException;

class DateTagReader extends SingleTagReader<Date> {

    /**
     * Built once and shared by all reads; the checked exception from newInstance is passed to
     * RestoException.rethrow.
     */
    private static final DatatypeFactory DATATYPE_FACTORY;

    static {
        try {
            DATATYPE_FACTORY = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw RestoException.rethrow(e);
        }
    }

    @Override
    public Date read(String content) {
        // xsd:dateTime, e.g. 2024-05-01T10:15:30.000+03:00
        return DATATYPE_FACTORY.newXMLGregorianCalendar(content.trim()).toGregorianCalendar().getTime();
    }
}
