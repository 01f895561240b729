package org.tn.qa.automation.exception;

/**
 * Unchecked, so wait helpers can throw it through keyword methods without declaring it.
 */
public class WaitTimeoutException extends RuntimeException {

	/** uid for serializable interface */
    private static final long serialVersionUID = 5143734541904281364L;

    /**
     *  Constructor method wait timeout exception message
     *  @param message the message with this exception
     */
    public WaitTimeoutException(String message) {
        super(message);
    }

}
