package oracle.xml.parser.v2;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Stand-in for the XML parser that WebsvcResponse loads by this name: it hands all the work to the
 * JDK's own SAX parser.
 */
public class SAXParser extends XMLFilterImpl {

    /**
     * A reader over a new JDK SAX parser.
     */
    public SAXParser() throws ParserConfigurationException, SAXException {
        super(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
    }
}
