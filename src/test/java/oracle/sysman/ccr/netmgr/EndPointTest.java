/*
 * Tests the netmgr EndPoint facade against LocalServer instances on the loopback address, and
 * checks how EndPointAddr turns an address string into a URI, port and repeater flag. Each network
 * test starts its own server, and proxy where needed, on a free port and stops them in finally so
 * no listener outlives the test.
 */
package oracle.sysman.ccr.netmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import HTTPClient.ParseException;
import HTTPClient.URI;

import java.util.Properties;

import org.junit.Test;

/**
 * The public EndPoint facade and EndPointAddr.
 */
public class EndPointTest {

    /**
     * After disconnect, preConnect and a second get must open a new connection; the server
     * counting two requests shows that both GETs reached it.
     */
    @Test
    public void getWorksAgainAfterDisconnect() throws Exception {
        LocalServer server = LocalServer.answering("<OK/>");
        try {
            EndPoint endPoint = new EndPoint(new URI("http://localhost:" + server.getPort() + "/base/"));
            assertEquals("<OK/>", endPoint.get("status").getText());
            endPoint.disconnect();
            endPoint.preConnect();
            assertEquals("<OK/>", endPoint.get("status").getText());
            assertEquals(2, server.m_requests.get());
        } finally {
            server.stop();
        }
    }

    /**
     * The proxy is built with null credentials, so it forwards without asking. The first GET goes
     * through it; once the host is removed, the second goes direct, so the proxy stays at 1 while
     * the server reaches 2 (one forwarded, one direct).
     */
    @Test
    public void resetProxyPropertiesDropsARemovedProxy() throws Exception {
        LocalServer server = LocalServer.answering("<OK/>");
        LocalServer proxy = LocalServer.proxy(null);
        Properties properties = new Properties();
        properties.setProperty("http.proxyHost", "localhost");
        properties.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
        try {
            EndPoint endPoint = new EndPoint(new URI("http://localhost:" + server.getPort()), properties);
            endPoint.get("/").getText();
            assertEquals(1, proxy.m_requests.get());
            // The test relies on the endpoint reading this same Properties object again when
            // resetProxyProperties runs.
            properties.remove("http.proxyHost");
            endPoint.resetProxyProperties();
            endPoint.get("/").getText();
            assertEquals(1, proxy.m_requests.get());
            assertEquals(2, server.m_requests.get());
        } finally {
            server.stop();
            proxy.stop();
        }
    }

    @Test
    public void addressDefaultsToHttpsOn443() throws Exception {
        EndPointAddr bare = new EndPointAddr("host.example.com");
        assertEquals("https", bare.getURI().getScheme());
        assertEquals(443, bare.getPort());
        assertFalse(bare.getIsRepeater());
        assertTrue(new EndPointAddr("host.example.com:8443", true).getIsRepeater());
        assertEquals(8080, new EndPointAddr("http://host.example.com:8080/x").getPort());
        try {
            new EndPointAddr("host.example.com:port");
            fail("malformed address accepted");
        } catch (ParseException ex) {
            // expected
        }
    }
}
