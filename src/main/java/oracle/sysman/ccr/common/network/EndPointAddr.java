package oracle.sysman.ccr.common.network;

import HTTPClient.ParseException;
import HTTPClient.URI;

/**
 * Address of a collector or repeater endpoint: its URI, whether it is a repeater, and its charset.
 */
public class EndPointAddr {

    private static final String DEFAULT_SCHEME = "https://";

    private URI m_uri = null;
    private boolean m_isRepeater = false;
    private String m_strCharset = null;

    /**
     * A bare address (host, host:port or host/path) means https on port 443 unless a port is
     * given; an address with a scheme is used as given.
     *
     * @param aEndPointAddress the address of the endpoint
     * @throws ParseException if the address is malformed
     */
    public EndPointAddr(String aEndPointAddress) throws ParseException {
        this(aEndPointAddress, false);
    }

    /**
     * @param aEndPointURI the URI of the endpoint
     * @throws ParseException never raised here; kept for the subclass constructors
     */
    public EndPointAddr(URI aEndPointURI) throws ParseException {
        // This gives no charset and a collector, not a repeater.
        this(null, false, aEndPointURI);
    }

    /**
     * @param aEndPointAddress the address of the endpoint, as in {@link #EndPointAddr(String)}
     * @param aIsRepeater whether the endpoint is a repeater
     * @throws ParseException if the address is malformed
     */
    public EndPointAddr(String aEndPointAddress, boolean aIsRepeater) throws ParseException {
        this(null, aIsRepeater, new URI(aEndPointAddress.indexOf("://") < 0
                                        ? DEFAULT_SCHEME + aEndPointAddress : aEndPointAddress));
    }

    /**
     * @param aCharset the charset of the endpoint
     * @param aIsRepeater whether the endpoint is a repeater
     * @param aEndPointURI the URI of the endpoint
     * @throws ParseException never raised here; kept for the subclass constructors
     */
    public EndPointAddr(String aCharset, boolean aIsRepeater, URI aEndPointURI) throws ParseException {
        m_strCharset = aCharset;
        m_isRepeater = aIsRepeater;
        m_uri = aEndPointURI;
    }

    /**
     * @return the URI of the endpoint
     */
    public URI getURI() {
        return m_uri;
    }

    /**
     * @return the port of the endpoint, the scheme's default port where the URI names none
     */
    public int getPort() {
        return (m_uri.getPort() != -1) ? m_uri.getPort() : URI.defaultPort(m_uri.getScheme());
    }

    /**
     * @return true for a repeater, false for a collector
     */
    public boolean getIsRepeater() {
        return m_isRepeater;
    }
}
