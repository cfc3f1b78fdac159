package oracle.sysman.ccr.netmgr;

/**
 * This package's form of the common layer's SSLInitializationException.
 */
public class SSLInitializationException extends NetworkException {

    private static final long serialVersionUID = 1L;

    /**
     * @param aMessage the message of this exception
     * @param aCause the exception that caused this one
     */
    public SSLInitializationException(String aMessage, Throwable aCause) {
        // As a NetworkException, it is also caught by a catch of NetworkException.
        super(aMessage, aCause);
    }

    /**
     * @param anException the common layer's exception
     * @return this package's exception with the same message and the given one as cause
     */
    public static SSLInitializationException rethrownSSLInitializationException(
            oracle.sysman.ccr.common.network.SSLInitializationException anException) {
        // The message is copied and the common exception kept as the cause, so
        // formatExceptionChain shows this message twice.
        return new SSLInitializationException(anException.getMessage(), anException);
    }
}
