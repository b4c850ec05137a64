package resto.xml;

import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.w3c.dom.Element;

import resto.RestoException;

class DateTagReader implements TagReader<Date> {

    private static final DatatypeFactory DATATYPE_FACTORY;

    static {
        try {
            DATATYPE_FACTORY = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw RestoException.rethrow(e);
        }
    }

    @Override
    public Date read(Element elem, Date prevVal, EntityResolver entityResolver) {
        return read(elem.getTextContent());
    }

    @Override
    public Date read(String content) {
        // xsd:dateTime, e.g. 2024-05-01T10:15:30.000+03:00
        return DATATYPE_FACTORY.newXMLGregorianCalendar(content.trim()).toGregorianCalendar().getTime();
    }

    @Override
    public Date createDefaultValue() {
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
