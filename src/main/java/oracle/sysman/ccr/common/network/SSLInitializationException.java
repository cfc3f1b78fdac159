package oracle.sysman.ccr.common.network;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * Raised when the SSL context for an https endpoint can't be set up.
 */
public class SSLInitializationException extends CCRException {

    private static final long serialVersionUID = 1L;

    /**
     * @param aMessage the message of this exception
     * @param aCause the exception that kept the SSL context from being set up
     */
    public SSLInitializationException(String aMessage, Throwable aCause) {
        // As a CCRException, formatExceptionChain lists this message and then the cause's, such as
        // that of the NoSuchAlgorithmException.
        super(aMessage, aCause);
    }
}
