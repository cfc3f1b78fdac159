/*
 * Runs OuiTestComms' connection and registration checks against a RegistrationService started
 * before each test on a free port with two accounts. The CCR.endPoint system property points at
 * that service; single tests repoint it at a LocalServer. It is cleared after each test so the
 * value never reaches later tests.
 */
package oracle.sysman.ccr.netmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import registration.RegistrationService;

/**
 * The connection and registration checks as OuiTestComms runs them.
 */
public class OuiTestCommsTest {

    private RegistrationService m_service = null;

    @Before
    public void startService() throws Exception {
        // Each account is USER:CSI:GCID; the two CSIs differ, so each account holds its CSI alone.
        m_service = new RegistrationService(0, new String[] { "alice:CSI-1:GCID-1", "bob:CSI-2:GCID-2" });
        System.setProperty("CCR.endPoint", "http://localhost:" + m_service.getPort());
    }

    @After
    public void stopService() {
        m_service.stop();
        System.clearProperty("CCR.endPoint");
    }

    /**
     * Once the service is stopped nothing listens on its port, so the second check fails. The
     * formatted chain shows the NetworkException message naming the upload URL, then its cause's
     * message, joined by a newline.
     */
    @Test
    public void connectionCheckPassesOnlyWhereAServerListens() throws Exception {
        OuiTestComms.testConnect(new Properties());
        m_service.stop();
        try {
            OuiTestComms.testConnect(new Properties());
            fail("connected where nothing listens");
        } catch (NetworkException ex) {
            assertEquals("Unable to connect to http://localhost:" + m_service.getPort() + "/empbs/upload\n"
                         + "Connection refused", OuiTestComms.formatExceptionChain(ex).toString());
        }
    }

    /**
     * The second call names the other account's CSI; the service answers HTTP 200 with request
     * status 403 and a MESSAGE, and that message is what the thrown NetworkException carries.
     */
    @Test
    public void registrationAcceptsMatchingCSIAndRefusesOther() throws Exception {
        OuiTestComms.testRegister("CSI-1", "alice", "/tmp", new Properties());
        try {
            OuiTestComms.testRegister("CSI-2", "alice", "/tmp", new Properties());
            fail("wrong CSI accepted");
        } catch (NetworkException ex) {
            assertEquals("CSI CSI-2 does not match user alice", ex.getMessage());
        }
    }

    /**
     * Both HTTP status and request status are 200, so those checks pass, but UNIQUE_CSI, CSI and
     * GC_REG_GUID are absent; the test expects the incomplete-key error naming the endpoint's URL.
     */
    @Test
    public void registrationWithIncompleteKeyIsRefused() throws Exception {
        LocalServer server = LocalServer.answering("<R><STATUS CODE=\"200\"/><REQUEST_DATA>"
                                                   + "<KEY>k</KEY><GCID>g</GCID></REQUEST_DATA></R>");
        System.setProperty("CCR.endPoint", "http://localhost:" + server.getPort());
        try {
            OuiTestComms.testRegister("CSI-1", "alice", "/tmp", new Properties());
            fail("incomplete key accepted");
        } catch (NetworkException ex) {
            assertEquals("Incomplete registration key from http://localhost:" + server.getPort() + "/",
                         ex.getMessage());
        } finally {
            server.stop();
        }
    }

    /**
     * The proxy demands Basic credentials: the first request, without a Proxy-Authorization
     * header, gets 407; the retry with the credentials from these properties is forwarded to the
     * registration service, giving two counted requests.
     */
    @Test
    public void registrationPassesAProxyThatAsksForCredentials() throws Exception {
        LocalServer proxy = LocalServer.proxy("puser:psecret");
        Properties properties = new Properties();
        properties.setProperty("http.proxyHost", "localhost");
        properties.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
        properties.setProperty("http.proxyUser", "puser");
        properties.setProperty("http.proxyPassword", "psecret");
        try {
            OuiTestComms.testRegister("CSI-1", "alice", "/tmp", properties);
            assertEquals("one refused and one authorized request", 2, proxy.m_requests.get());
        } finally {
            proxy.stop();
        }
    }

    /**
     * Only proxy user and password are set, with no proxy host, and the server itself answers 401
     * with a Basic challenge; one counted request shows the proxy credentials were not sent back
     * to answer it.
     */
    @Test
    public void proxyCredentialsAreNotHandedToTheServer() throws Exception {
        LocalServer server = LocalServer.challenging();
        System.setProperty("CCR.endPoint", "http://localhost:" + server.getPort());
        Properties properties = new Properties();
        properties.setProperty("http.proxyUser", "puser");
        properties.setProperty("http.proxyPassword", "psecret");
        try {
            OuiTestComms.testRegister("CSI-1", "alice", "/tmp", properties);
            fail("challenge answered");
        } catch (NetworkException ex) {
            assertEquals("no retry with credentials", 1, server.m_requests.get());
        } finally {
            server.stop();
        }
    }
}
