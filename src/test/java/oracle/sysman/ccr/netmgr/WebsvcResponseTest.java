/*
 * Checks how WebsvcResponse reads a service answer: LocalServer serves a fixed body, a plain
 * HTTPClient GET fetches it, and a SAX handler records what reaches it. The assertions show the
 * STATUS CODE attribute, the MESSAGE text, and that only the content inside REQUEST_DATA is passed
 * to the handler.
 */
package oracle.sysman.ccr.netmgr;

import static org.junit.Assert.assertEquals;

import HTTPClient.HTTPConnection;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * WebsvcResponse reading a service's answer.
 */
public class WebsvcResponseTest {

    /**
     * The server is stopped before the caller asserts, so everything checked must already have
     * been read when the WebsvcResponse constructor returns.
     */
    private static WebsvcResponse parse(String aBody, StringBuilder aSeen) throws Exception {
        LocalServer server = LocalServer.answering(aBody);
        try {
            HTTPConnection connection = new HTTPConnection("http", "localhost", server.getPort());
            return new WebsvcResponse(new OCMHTTPResponse(connection.Get("/")), new DefaultHandler() {
                @Override
                public void startElement(String aURI, String aName, String aQName, Attributes anAttrs) {
                    // Start tags are recorded as <name> and text as is; end tags are not recorded.
                    aSeen.append('<').append(aQName).append('>');
                }

                @Override
                public void characters(char[] aChars, int aStart, int aLength) {
                    aSeen.append(aChars, aStart, aLength);
                }
            });
        } finally {
            server.stop();
        }
    }

    /**
     * HTTP status 200 comes from LocalServer and 201 from the CODE attribute. The seen text
     * "<A><B>xy" shows that STATUS, MESSAGE, OUT and the REQUEST_DATA tag itself are withheld,
     * while the nested A and B and both text pieces x and y are passed.
     */
    @Test
    public void statusMessageAndNestedRequestData() throws Exception {
        StringBuilder seen = new StringBuilder();
        WebsvcResponse response = parse("<R><STATUS CODE=\"201\"/><MESSAGE>Done</MESSAGE><OUT>o</OUT>"
                                        + "<REQUEST_DATA><A><B>x</B>y</A></REQUEST_DATA></R>", seen);
        assertEquals(200, response.getHttpStatusCode());
        assertEquals(201, response.getRequestStatusCode());
        assertEquals("Done", response.getRequestResponseMessage());
        assertEquals("<A><B>xy", seen.toString());
    }

    /**
     * With no STATUS element the request status code comes back as 202.
     */
    @Test
    public void statusDefaultsTo202() throws Exception {
        assertEquals(202, parse("<R><MESSAGE>m</MESSAGE></R>", new StringBuilder()).getRequestStatusCode());
    }
}
