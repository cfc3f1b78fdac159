package oracle.sysman.ccr.common.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Base checked exception of the collector; its chain of causes can be formatted message by message.
 */
public class CCRException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param aMessage the message of this exception
     */
    public CCRException(String aMessage) {
        super(aMessage);
    }

    /**
     * @param aMessage the message of this exception
     * @param aCause the exception that caused this one
     */
    public CCRException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }

    /**
     * The messages of this exception and of each cause in turn; an exception without a message
     * shows its class name.
     *
     * @return one entry per exception in the chain, this one first
     */
    public List<String> formatExceptionChain() {
        // The list is never empty, since this exception is always its first entry.
        List<String> messages = new ArrayList<String>();
        for (Throwable exception = this; exception != null; exception = exception.getCause()) {
            String message = exception.getMessage();
            // A null message becomes the class name, so no entry is null. An empty message stays
            // empty.
            messages.add(message != null ? message : exception.getClass().getName());
        }
        return messages;
    }
}
