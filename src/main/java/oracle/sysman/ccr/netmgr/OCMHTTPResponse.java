package oracle.sysman.ccr.netmgr;

import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.ParseException;

import java.io.IOException;

/**
 * The HTTP answer of a collector service, as WebsvcResponse reads it.
 */
public class OCMHTTPResponse {

    private HTTPResponse m_httpResponse = null;

    /**
     * @param anHTTPResponse the HTTPClient response to wrap
     */
    public OCMHTTPResponse(HTTPResponse anHTTPResponse) {
        super();
        m_httpResponse = anHTTPResponse;
    }

    /**
     * @return the HTTP status code
     */
    public int getStatusCode() throws IOException, ModuleException {
        return m_httpResponse.getStatusCode();
    }

    /**
     * @return the reason line that follows the HTTP status code
     */
    public String getReasonLine() throws IOException, ModuleException {
        return m_httpResponse.getReasonLine();
    }

    /**
     * @return the body, empty when there is none; a body must have a text Content-Type
     */
    public String getText() throws IOException, ModuleException, ParseException {
        // When getData is null there is no body, and "" is returned without calling getText.
        return m_httpResponse.getData() == null ? "" : m_httpResponse.getText();
    }
}
