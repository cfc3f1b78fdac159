package oracle.sysman.ccr.netmgr;

import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ParseException;
import HTTPClient.URI;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Endpoint of the collector's services; building one checks that the endpoint can be reached.
 */
public class OCMEndPoint extends EndPoint {

    /** Path of the registration service, relative to the endpoint's host. */
    static final String REGISTRATION_PATH = "/empbs/register";
    /**
     * USER and CSI are posted as form fields to REGISTRATION_PATH.
     */
    static final String USER_FIELD = "USER";
    static final String CSI_FIELD = "CSI";

    /**
     * @param anEndPointURI the URI of the endpoint
     * @param anHTTPProperties the proxy properties
     * @throws NetworkException naming the endpoint, with the cause, when it can't be reached
     */
    public OCMEndPoint(URI anEndPointURI, Properties anHTTPProperties) throws NetworkException {
        // A static helper is needed because the checked exceptions must be wrapped before super
        // can be called.
        super(newEndPoint(anEndPointURI, anHTTPProperties));
    }

    private static oracle.sysman.ccr.common.network.EndPoint newEndPoint(URI anEndPointURI,
            Properties anHTTPProperties) throws NetworkException {
        try {
            return new oracle.sysman.ccr.common.network.EndPoint(anEndPointURI, anHTTPProperties);
        } catch (oracle.sysman.ccr.common.network.SSLInitializationException | ParseException
                 | IOException ex) {
            // All three causes get the same message; the cause carries the detail, such as
            // "Connection refused".
            throw new NetworkException("Unable to connect to " + anEndPointURI, ex);
        }
    }

    /**
     * Authenticates a support user and CSI at the registration service.
     *
     * @param aUser the support user
     * @param aCSI the customer support identifier
     * @return the registration key that the service answers with
     * @throws NetworkException when the request fails or the service refuses it
     */
    public RegistrationKeyDoc authenticateUser(String aUser, String aCSI) throws NetworkException {
        // This must come before the Post, since it installs the authorization handler and the
        // latest proxy properties.
        preConnect();
        // The handler fills this while WebsvcResponse parses the body.
        RegistrationKeyDoc keyDoc = new RegistrationKeyDoc();
        WebsvcResponse response = null;
        try {
            NVPair[] form = { new NVPair(USER_FIELD, aUser), new NVPair(CSI_FIELD, aCSI) };
            // Post, parsing and the handler all run inside the try, so any failure there becomes
            // one NetworkException.
            response = new WebsvcResponse(
                new OCMHTTPResponse(getConnection().Post(REGISTRATION_PATH, form)),
                new RegistrationKeyHandler(keyDoc));
        } catch (IOException | ModuleException | ParseException | SAXException ex) {
            throw new NetworkException("Registration request to " + getConnectionURL() + " failed", ex);
        }
        // Both checks must pass: HTTP 200, and a request status from 200 to 299. So 201 passes,
        // and 403 inside an HTTP 200 fails.
        if (response.getHttpStatusCode() != HttpURLConnection.HTTP_OK
                || response.getRequestStatusCode() / 100 != 2) {
            String message = response.getRequestResponseMessage();
            // The service's message is preferred; when it is empty, the HTTP reason line is used.
            throw new NetworkException(message.length() > 0 ? message : response.getHttpResponseMessage());
        }
        // A success status alone isn't enough. A body with only KEY and GCID is refused here.
        if (!keyDoc.isValid()) {
            throw new NetworkException("Incomplete registration key from " + getConnectionURL());
        }
        return keyDoc;
    }

    /**
     * Fills a RegistrationKeyDoc from the elements inside REQUEST_DATA.
     */
    private static final class RegistrationKeyHandler extends DefaultHandler {
        private RegistrationKeyDoc m_keyDoc = null;
        private StringBuilder m_sbText = new StringBuilder();

        RegistrationKeyHandler(RegistrationKeyDoc aKeyDoc) {
            m_keyDoc = aKeyDoc;
        }

        @Override
        public void startElement(String aURI, String aLocalName, String aQName, Attributes anAttributes) {
            // Text is reset only at start tags, so a parent also collects its children's text:
            // <A><B>x</B>y</A> gives A the text xy.
            m_sbText.setLength(0);
        }

        @Override
        public void characters(char[] aChars, int aStart, int aLength) {
            m_sbText.append(aChars, aStart, aLength);
        }

        @Override
        public void endElement(String aURI, String aLocalName, String aQName) {
            // The text is trimmed, and elements with other names are ignored.
            String text = m_sbText.toString().trim();
            // Elements are matched by qualified name, so a prefixed ns:KEY is not recognized.
            if (aQName.equals("KEY")) {
                m_keyDoc.setKey(text);
            } else if (aQName.equals("GCID")) {
                m_keyDoc.setGCID(text);
            } else if (aQName.equals("GC_REG_GUID")) {
                m_keyDoc.setGcRegGuid(text);
            } else if (aQName.equals("UNIQUE_CSI")) {
                // Only "true", in any case, gives true; anything else, including empty text, gives
                // false.
                m_keyDoc.setUniqueCSI(Boolean.valueOf(text));
            } else if (aQName.equals("CSI")) {
                m_keyDoc.setCSI(text);
            }
        }
    }
}
