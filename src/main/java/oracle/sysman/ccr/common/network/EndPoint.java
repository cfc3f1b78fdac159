package oracle.sysman.ccr.common.network;

import HTTPClient.AuthorizationPrompter;
import HTTPClient.DefaultAuthHandler;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.ParseException;
import HTTPClient.URI;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * An HTTPClient connection to a collector or repeater endpoint, optionally through an HTTP proxy.
 * Building one checks that the endpoint (or the proxy) can be reached; no request is sent.
 */
public class EndPoint {

    private static final String HTTPS = "https";
    private static final String PROXY_HOST = "http.proxyHost";
    private static final String PROXY_PORT = "http.proxyPort";

    /**
     * Handed to HTTPClient by preConnect; it supplies the proxy credentials.
     */
    private static AuthorizationPrompter m_authorizationHandler = null;

    private EndPointAddr m_endPointAddr = null;
    private Properties m_proxyProperties = null;
    private HTTPConnection m_connection = null;
    private URL m_connectionURL = null;

    /**
     * @param aEndPointAddress the address of the endpoint
     */
    public EndPoint(EndPointAddr aEndPointAddress) throws SSLInitializationException, ParseException,
                                                           IOException {
        // An empty Properties means no proxy, because resetProxyProperties then finds no host.
        this(aEndPointAddress, new Properties());
    }

    /**
     * @param aEndPointURI the URI of the endpoint
     */
    public EndPoint(URI aEndPointURI) throws SSLInitializationException, ParseException, IOException {
        this(new EndPointAddr(aEndPointURI), new Properties());
    }

    /**
     * @param aEndPointURI the URI of the endpoint
     * @param aProxyProperties http.proxyHost and http.proxyPort, when a proxy is used
     */
    public EndPoint(URI aEndPointURI, Properties aProxyProperties)
           throws SSLInitializationException, ParseException, IOException {
        this(new EndPointAddr(aEndPointURI), aProxyProperties);
    }

    /**
     * Builds the connection, applies the proxy and opens one connection to the proxy, or else to
     * the endpoint, completing the TLS handshake of an https endpoint.
     *
     * @param aEndPointAddress the address of the endpoint
     * @param aProxyProperties http.proxyHost and http.proxyPort, when a proxy is used
     */
    public EndPoint(EndPointAddr aEndPointAddress, Properties aProxyProperties)
           throws SSLInitializationException, ParseException, IOException {
        m_endPointAddr = aEndPointAddress;
        m_proxyProperties = aProxyProperties;
        URI uri = aEndPointAddress.getURI();
        // HTTPClient has no TLS of its own: an https endpoint gets a plain connection.
        String scheme = HTTPS.equalsIgnoreCase(uri.getScheme()) ? "http" : uri.getScheme();
        m_connection = new HTTPConnection(scheme, uri.getHost(), aEndPointAddress.getPort());
        // This must come after the connection is built, since checkConnection reads the proxy host
        // set here.
        resetProxyProperties();
        // Unlike the connection, m_connectionURL keeps the endpoint's own scheme.
        m_connectionURL = uri.toURL();
        // This runs last, so an unreachable endpoint or proxy fails the constructor with its
        // IOException.
        checkConnection();
    }

    /**
     * Opens and closes one connection to the proxy or to the endpoint, sending no request.
     */
    private void checkConnection() throws SSLInitializationException, IOException {
        String proxyHost = m_connection.getProxyHost();
        // With a proxy, only the proxy is tried: the endpoint itself isn't reached and no TLS
        // handshake happens.
        if (proxyHost != null) {
            new Socket(proxyHost, m_connection.getProxyPort()).close();
        } else if (HTTPS.equalsIgnoreCase(m_endPointAddr.getURI().getScheme())) {
            SSLContext context = null;
            try {
                // The JVM's default context, whose truststore decides which server certificates
                // pass.
                context = SSLContext.getDefault();
            } catch (NoSuchAlgorithmException ex) {
                throw new SSLInitializationException("Unable to set up SSL", ex);
            }
            // getPeerCertificates throws SSLPeerUnverifiedException, an IOException, when the
            // handshake failed, and try-with-resources closes the socket either way.
            try (SSLSocket socket = (SSLSocket) context.getSocketFactory()
                    .createSocket(m_connection.getHost(), m_connection.getPort())) {
                // A failed handshake leaves a session whose peer is unverified.
                socket.getSession().getPeerCertificates();
            }
        } else {
            // The socket is opened and closed at once; only reachability is tested.
            new Socket(m_connection.getHost(), m_connection.getPort()).close();
        }
    }

    /**
     * Sets the handler that HTTPClient asks for credentials, from the next preConnect on.
     *
     * @param aHandler the handler that supplies user name and password
     */
    public static void setAuthorizationHandler(AuthorizationPrompter aHandler) {
        // The handler is static, so every EndPoint hands this one over at its next preConnect.
        m_authorizationHandler = aHandler;
    }

    /**
     * Reads the proxy properties again and applies them; no proxy when they are gone.
     */
    public void resetProxyProperties() {
        // The port is trimmed, so " 8080 " gives 8080. A non-numeric port throws
        // NumberFormatException, and a missing one gives 0.
        String port = m_proxyProperties.getProperty(PROXY_PORT);
        m_connection.setCurrentProxy(m_proxyProperties.getProperty(PROXY_HOST),
                                     (port != null) ? Integer.parseInt(port.trim()) : 0);
    }

    /**
     * Readies the connection for a request: hands HTTPClient the authorization handler and applies
     * the current proxy properties.
     */
    public void preConnect() {
        // The prompter is set on DefaultAuthHandler's class, so the last preConnect's handler is
        // in force for every connection.
        DefaultAuthHandler.setAuthorizationPrompter(m_authorizationHandler);
        // This picks up proxy properties changed since construction.
        resetProxyProperties();
    }

    /**
     * @return the HTTPClient connection to the endpoint
     */
    public HTTPConnection getConnection() {
        return m_connection;
    }

    /**
     * Sends a GET for the given path, resolved against the endpoint's URL.
     *
     * @param aRequestURIBase the request path
     * @return the response of the server
     */
    public HTTPResponse get(String aRequestURIBase) throws ModuleException, IOException {
        return m_connection.Get(new URL(m_connectionURL, aRequestURIBase).getFile());
    }

    /**
     * @return the URL of the endpoint
     */
    public URL getConnectionURL() {
        return m_connectionURL;
    }

    /**
     * @return true for a repeater, false for a collector
     */
    public boolean getIsRepeater() {
        return m_endPointAddr.getIsRepeater();
    }

    /**
     * Closes the connection's sockets; a later request opens new ones.
     */
    public void disconnect() {
        m_connection.stop();
    }
}
