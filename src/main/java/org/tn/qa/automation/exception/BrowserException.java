package org.tn.qa.automation.exception;

/**
 * Unchecked, so keyword methods can throw it without declaring it in their signatures.
 */
public class BrowserException extends RuntimeException {

	/** uid for serializable interface */
    private static final long serialVersionUID = 5143734541904381364L;

    /**
     *  constructor method
     *  @param message String
     */
    public BrowserException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause so its stack trace stays with the message.
     */
    public BrowserException(String message, Throwable e) {
        super(message, e);
    }

}
