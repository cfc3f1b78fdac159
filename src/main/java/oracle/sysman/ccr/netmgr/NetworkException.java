package oracle.sysman.ccr.netmgr;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * Raised when an endpoint can't be reached or a service refuses a request.
 */
public class NetworkException extends CCRException {

    private static final long serialVersionUID = 1L;

    /**
     * @param aMessage the message of this exception
     */
    public NetworkException(String aMessage) {
        super(aMessage);
    }

    /**
     * @param aMessage the message of this exception
     * @param aCause the exception that caused this one
     */
    public NetworkException(String aMessage, Throwable aCause) {
        // The cause's message follows this one in formatExceptionChain, e.g. "Unable to connect to
        // …" then "Connection refused".
        super(aMessage, aCause);
    }
}
