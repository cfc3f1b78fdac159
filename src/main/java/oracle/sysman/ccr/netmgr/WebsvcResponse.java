/*
 * Parses the XML text of an HTTP response during construction, acting as its own SAX content
 * handler. Outside the REQUEST_DATA element it records the CODE attribute of STATUS and the text
 * of MESSAGE; inside it, events go to a caller-supplied handler, which may be null. A nesting
 * counter decides which side each event falls on, and a stack of element names tracks the
 * innermost open element. Once the constructor returns, the getters reflect the parsed response.
 */
package oracle.sysman.ccr.netmgr;

import HTTPClient.ModuleException;
import HTTPClient.ParseException;

import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is used to separate the higher-level parts of the server response
 * from the actual data being returned by the service (contained in a <REQUEST_DATA>
 * XML element).
 **/

public class WebsvcResponse implements ContentHandler {
       
    private ContentHandler m_responseDataHandler = null;
       
    private int m_intHttpResponseCode = -1;
    private String m_strHttpResponseLine = null;
       
    /**
     * Stays 202 when no STATUS element is seen outside REQUEST_DATA, so getRequestStatusCode
     * returns 202 for a response without one.
     */
    private Integer m_IntRequestStatusCode = new Integer(202);
    /**
     * Collects MESSAGE text across every characters call; text from several MESSAGE elements is
     * joined with no separator.
     */
    private StringBuffer m_sbRequestStatusLine = new StringBuffer();
       
    private String m_strCurrentElement = null;
    /**
     * Stack of open element names: startElement pushes, endElement pops, and the new top becomes
     * the current element.
     */
    private Vector<String> m_vectorLifoElements = new Vector<String>();
       
    /** Supports nested subdocuments of unknown depth **/
    private static final int REQUEST_LIST_UNINITIALIZED = -1;
    /**
     * -1 means outside REQUEST_DATA; 0 or more means inside, the value being the nesting depth
     * below REQUEST_DATA.
     */
    private int m_intRequestLevel = REQUEST_LIST_UNINITIALIZED;

    WebsvcResponse(OCMHTTPResponse anHTTPResponse, ContentHandler aHandler) 
    throws IOException, ModuleException, ParseException, SAXException {
          m_intHttpResponseCode = anHTTPResponse.getStatusCode();
          m_strHttpResponseLine = anHTTPResponse.getReasonLine();
          m_responseDataHandler = aHandler;
          // Parsing runs here, after the status code, reason line and handler are stored, so the
          // handler must be ready for events before the constructor returns.
          parseResponse(anHTTPResponse.getText());
    }
         

   /**
    * Standard content handler events handled by this class.  Events inside
    * the REQUEST_DATA section are passed on to the data handler; the text of
    * the MESSAGE element is kept as the request response message.
    **/

   public void characters(char[] aCharacters, int aStart, int aLength) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.characters(aCharacters,aStart,aLength);
         }
      } else {
    	  // Only the innermost open element is checked, so text is kept only when it sits directly
    	  // inside MESSAGE, not inside a child of MESSAGE.
    	  if (m_strCurrentElement.equals("MESSAGE")) {
    		  m_sbRequestStatusLine.append(aCharacters, aStart, aLength);
    	  }
      }
   }

   public void endDocument() throws SAXException {}

   public void endElement(String aURI, String aLocalName, String aQName) throws SAXException {
      // Trace for <REQUEST_DATA><A/></REQUEST_DATA>: opening REQUEST_DATA moves the level from -1
      // to 0, A moves it to 1, closing A returns it to 0, and closing REQUEST_DATA returns it to
      // -1, so later events are handled here again.
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.endElement(aURI,aLocalName,aQName);
         }
         /** See if we have finished the REQUEST_DATA section **/
         endRequestSubDocument();
      }
      // Pops after forwarding, so the removed name is the element just closed; an empty stack
      // leaves no current element.
      m_vectorLifoElements.remove(m_vectorLifoElements.size()-1);
      if (m_vectorLifoElements.size() != 0) {
         m_strCurrentElement = m_vectorLifoElements.elementAt(m_vectorLifoElements.size()-1);
      } else {
         m_strCurrentElement = null;
      }
   }

   public void endPrefixMapping(String aPrefix) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.endPrefixMapping(aPrefix);
         }
      }
   }

   public void ignorableWhitespace(char[] aCharacters, int aStart, int aLength) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.ignorableWhitespace(aCharacters,aStart,aLength);
         }
      }
   }

   public void processingInstruction(String aTarget, String aData) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.processingInstruction(aTarget,aData);
         }
      }
   }

   public void skippedEntity(String aName) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.skippedEntity(aName);
         }
      }
   }

   public void startDocument() throws SAXException {
      // Resetting here lets a new parse start outside REQUEST_DATA even if an earlier parse ended
      // inside it.
      initializeRequestSubDocumentCounter();
   }

   public void startElement(String aURI, String aLocalName, String aQName, Attributes anAttributes)
         throws SAXException {
      m_strCurrentElement = aQName;
      m_vectorLifoElements.add(m_strCurrentElement);
      // Already inside, so any nested element, another REQUEST_DATA included, only deepens the
      // level and is forwarded.
      if (inRequestSubDocument()) {
         beginRequestSubDocument();
         if (m_responseDataHandler != null) {
            m_responseDataHandler.startElement(aURI,aLocalName,aQName,anAttributes);
         }
      } else {
         if (aQName.equals("STATUS")) {
            String strRequestStatusCode = anAttributes.getValue("CODE");
            // A STATUS without a numeric CODE attribute makes Integer.valueOf throw
            // NumberFormatException out of the parse.
            m_IntRequestStatusCode = Integer.valueOf(strRequestStatusCode);
         }
	 // Entering the REQUEST_DATA section: following events go to the data handler
         if (aQName.equals("REQUEST_DATA")) {
            beginRequestSubDocument();
        }
      }
   }

   public void setDocumentLocator(Locator aLocator) {}

   public void startPrefixMapping(String aPrefix, String aURI) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.startPrefixMapping(aPrefix,aURI);
         }
      }
   }

   /**
    * Getters for server generated responses
    **/ 

   public String getCurrentElement() {
	   return m_strCurrentElement;
   }

   public int getHttpStatusCode() {
      return m_intHttpResponseCode;
   }

   public String getHttpResponseMessage() {
      return m_strHttpResponseLine;
   }

   public int getRequestStatusCode() {
      return m_IntRequestStatusCode.intValue();
   }

   public String getRequestResponseMessage() {
      return m_sbRequestStatusLine.toString();
   }

   /**
    * Utility methods
    **/

   void parseResponse(String aResponse) throws SAXException {
      // The parser class is chosen by name, so XMLReaderFactory throws SAXException if it cannot
      // be loaded.
      XMLReader xmlReader = XMLReaderFactory.createXMLReader("oracle.xml.parser.v2.SAXParser");
      // Do not resolve external entities from the server response
      try {
         // A parser that rejects either feature throws SAXException, which is ignored so parsing
         // still goes ahead.
         xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
         xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException ex) {}
      xmlReader.setContentHandler(this);
      // The response is already text, so the parser reads its characters as they are.
      InputSource is = new InputSource(new StringReader(aResponse));
      // An IOException while reading the in-memory string is dropped; a SAXException from
      // malformed XML or from a handler reaches the caller.
      try { xmlReader.parse(is); } catch (IOException ex){}
   }
        
   /**
    * To support nested subdocuments, we need to count them.
    */
   
   private void initializeRequestSubDocumentCounter() {
      m_intRequestLevel = REQUEST_LIST_UNINITIALIZED;         
   }
    
   private void beginRequestSubDocument() {
      m_intRequestLevel++;         
   }
    
   private void endRequestSubDocument() {
      m_intRequestLevel--;
   }

   /**
    * True from the moment REQUEST_DATA opens until its end tag has been processed.
    */
   private boolean inRequestSubDocument() {
      return(m_intRequestLevel >= 0);
   }
}
