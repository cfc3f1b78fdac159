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
     * Stays 202 when the response has no STATUS element.
     */
    private Integer m_IntRequestStatusCode = new Integer(202);
    private StringBuffer m_sbRequestStatusLine = new StringBuffer();
       
    private String m_strCurrentElement = null;
    private Vector<String> m_vectorLifoElements = new Vector<String>();
       
    /** Supports nested subdocuments of unknown depth **/
    private static final int REQUEST_LIST_UNINITIALIZED = -1;
    /**
     * -1 means outside REQUEST_DATA; 0 or more is the nesting depth inside it.
     */
    private int m_intRequestLevel = REQUEST_LIST_UNINITIALIZED;

    WebsvcResponse(OCMHTTPResponse anHTTPResponse, ContentHandler aHandler) 
    throws IOException, ModuleException, ParseException, SAXException {
          m_intHttpResponseCode = anHTTPResponse.getStatusCode();
          m_strHttpResponseLine = anHTTPResponse.getReasonLine();
          m_responseDataHandler = aHandler;
          // Parsing runs inside the constructor, so a finished object already holds every parsed
          // value.
          parseResponse(anHTTPResponse.getText());
    }
         

   /**
    * Standard content handler events handled by this class.  Events inside
    * the REQUEST_DATA section are passed on to the data handler; the text of
    * the MESSAGE element is kept as the request response message.
    **/

   public void characters(char[] arg0, int arg1, int arg2) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.characters(arg0,arg1,arg2);
         }
      } else {
    	  // Outside REQUEST_DATA this needs an open element; text before the root element would
    	  // hit a null current element.
    	  if (m_strCurrentElement.equals("MESSAGE")) {
    		  m_sbRequestStatusLine.append(arg0, arg1, arg2);
    	  }
      }
   }

   public void endDocument() throws SAXException {}

   public void endElement(String arg0, String arg1, String arg2) throws SAXException {
      // The endElement that closes REQUEST_DATA is also passed to the data handler before the
      // depth drops back to -1.
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.endElement(arg0,arg1,arg2);
         }
         /** See if we have finished the REQUEST_DATA section **/
         endRequestSubDocument();
      }
      // Pops the element stack so characters() is matched against the enclosing element after a
      // close.
      m_vectorLifoElements.remove(m_vectorLifoElements.size()-1);
      if (m_vectorLifoElements.size() != 0) {
         m_strCurrentElement = m_vectorLifoElements.elementAt(m_vectorLifoElements.size()-1);
      } else {
         m_strCurrentElement = null;
      }
   }

   public void endPrefixMapping(String arg0) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.endPrefixMapping(arg0);
         }
      }
   }

   public void ignorableWhitespace(char[] arg0, int arg1, int arg2) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.ignorableWhitespace(arg0,arg1,arg2);
         }
      }
   }

   public void processingInstruction(String arg0, String arg1) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.processingInstruction(arg0,arg1);
         }
      }
   }

   public void skippedEntity(String arg0) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.skippedEntity(arg0);
         }
      }
   }

   public void startDocument() throws SAXException {
      initializeRequestSubDocumentCounter();
   }

   public void startElement(String arg0, String arg1, String arg2, Attributes arg3)
         throws SAXException {
      m_strCurrentElement = arg2;
      m_vectorLifoElements.add(m_strCurrentElement);
      // Each nested start inside REQUEST_DATA raises the depth, matched by one decrement in
      // endElement.
      if (inRequestSubDocument()) {
         beginRequestSubDocument();
         if (m_responseDataHandler != null) {
            m_responseDataHandler.startElement(arg0,arg1,arg2,arg3);
         }
      } else {
         if (arg2.equals("STATUS")) {
            String strRequestStatusCode = arg3.getValue("CODE");
            // A STATUS element without a numeric CODE throws NumberFormatException here.
            m_IntRequestStatusCode = Integer.valueOf(strRequestStatusCode);
         }
	 // Entering the REQUEST_DATA section: following events go to the data handler
         if (arg2.equals("REQUEST_DATA")) {
            beginRequestSubDocument();
        }
      }
   }

   public void setDocumentLocator(Locator arg0) {}

   public void startPrefixMapping(String arg0, String arg1) throws SAXException {
      if (inRequestSubDocument()) {
         if (m_responseDataHandler != null) {
            m_responseDataHandler.startPrefixMapping(arg0,arg1);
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
      XMLReader xmlReader = XMLReaderFactory.createXMLReader("oracle.xml.parser.v2.SAXParser");
      // Do not resolve external entities from the server response
      try {
         // A parser that does not support these features still proceeds because the SAXException
         // is ignored.
         xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
         xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException ex) {}
      xmlReader.setContentHandler(this);
      // The response is already text, so the parser reads its characters as they are.
      InputSource is = new InputSource(new StringReader(aResponse));
      // I/O errors are dropped, so a truncated parse leaves earlier values and defaults in place.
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

   private boolean inRequestSubDocument() {
      return(m_intRequestLevel >= 0);
   }
}
