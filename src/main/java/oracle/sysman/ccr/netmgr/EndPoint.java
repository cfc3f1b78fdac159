package oracle.sysman.ccr.netmgr;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.ParseException;
import HTTPClient.ProtocolNotSuppException;
import HTTPClient.URI;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Thin public facade over the common network EndPoint; every operation delegates to the wrapped
 * instance, so behaviour and thread rules are those of that class.
 */
public class EndPoint {

    /**
     * Set once by a constructor and never reassigned; all methods dereference it, so the
     * package-private constructor must not be given null.
     */
    private oracle.sysman.ccr.common.network.EndPoint m_endPoint = null;

    /**
     * Used internally - wrap existing EndPoint implementation
     */
    EndPoint(final oracle.sysman.ccr.common.network.EndPoint aEndPoint) {
        super();
        // Shares the given instance rather than creating a new connection, so disconnect here also
        // disconnects any other holder of it.
        m_endPoint = aEndPoint;
    }

    /**
     * Initialize this EndPoint to the URI "https://<endpointAddr>"
     **/
    public EndPoint(final EndPointAddr aEndPointAddress) throws SSLInitializationException,
                                                                 SSLPeerUnverifiedException, MalformedURLException, ProtocolNotSuppException,
                                                                 ParseException, UnknownHostException, IOException {
        super();
        try {
            this.m_endPoint = new oracle.sysman.ccr.common.network.EndPoint(aEndPointAddress);
        } catch (oracle.sysman.ccr.common.network.SSLInitializationException ex) {
            // Converts the common-layer SSL exception into this package's type so callers only
            // depend on netmgr exception classes.
            throw SSLInitializationException.rethrownSSLInitializationException(ex);
        }
    }

    public EndPoint(final URI aEndPointURI) throws SSLInitializationException, SSLPeerUnverifiedException,
                                                   MalformedURLException, ProtocolNotSuppException, ParseException, UnknownHostException,
                                                   IOException {
        super();
        try {
            this.m_endPoint = new oracle.sysman.ccr.common.network.EndPoint(aEndPointURI);
        } catch (oracle.sysman.ccr.common.network.SSLInitializationException ex) {
            // Same translation as the address constructor; other exceptions pass through
            // unchanged.
            throw SSLInitializationException.rethrownSSLInitializationException(ex);
        }
    }

    public EndPoint(final EndPointAddr aEndPointAddress, final Properties aProxyProperties)
           throws SSLInitializationException, SSLPeerUnverifiedException, MalformedURLException,
                  ParseException, ProtocolNotSuppException, UnknownHostException, IOException {
        super();
        try {
            // Proxy settings are handed to the common EndPoint at construction;
            // resetProxyProperties re-reads them later.
            this.m_endPoint =
                    new oracle.sysman.ccr.common.network.EndPoint(aEndPointAddress, aProxyProperties);
        } catch (oracle.sysman.ccr.common.network.SSLInitializationException ex) {
            throw SSLInitializationException.rethrownSSLInitializationException(ex);
        }
    }

    public EndPoint(final URI aEndPointURI, final Properties aProxyProperties) throws SSLInitializationException,
                                                                                      SSLPeerUnverifiedException, MalformedURLException,
                                                                                      ParseException, ProtocolNotSuppException,
                                                                                      UnknownHostException, IOException {
        super();
        try {
            this.m_endPoint = new oracle.sysman.ccr.common.network.EndPoint(aEndPointURI, aProxyProperties);
        } catch (oracle.sysman.ccr.common.network.SSLInitializationException ex) {
            throw SSLInitializationException.rethrownSSLInitializationException(ex);
        }
    }

    /**
     * reset the collector proxy properties according to the new values specified
     * 
     **/
    public void resetProxyProperties() {
        // Call after the collector proxy settings change so later connections use the new values.
        m_endPoint.resetProxyProperties();
    }

    /**
     * get a Httpclient Connection to this URI
     *
     * @return A Httpclient Connection object to the URI
     * @see HTTPConnection
     */
    public HTTPConnection getConnection() {
        return m_endPoint.getConnection();
    }

    /**
     * Disconnect from the EndPoint
     */
    public void disconnect() {
        m_endPoint.disconnect();
    }

    /**
     * do a get using the connection to the specified URI
     *
     * @return The HTTPResponse from the server
     * @see HTTPResponse
     */
    public HTTPResponse get(final String aRequestURIBase) throws ModuleException, IOException {
        // The argument is the request path, resolved against this endpoint's URI by the wrapped
        // EndPoint.
        return m_endPoint.get(aRequestURIBase);
    }

    /**
     * Get the URL of the connection into the underlying JDK.
     *
     * @return The URL connecting to the collector
     * @see URL 
     **/
    public URL getConnectionURL() {
        return m_endPoint.getConnectionURL();
    }

    /**
     * Are we connected to a collector or a repeater
     **/
    public boolean getIsRepeater() {
        return m_endPoint.getIsRepeater();
    }

    /**
     * Prepare the underlying endpoint before connecting.
     **/
    public void preConnect() {
        // Call before getConnection or get so the underlying endpoint is ready to connect.
        m_endPoint.preConnect();
    }

}
