package org.tn.qa.automation.exception;

/**
 * Unchecked, so window switching can throw it without a throws clause on callers.
 */
public class WindowNotFoundException extends RuntimeException{

	/** uid for serializable interface */
    private static final long serialVersionUID = -7144250715835011255L;

    /**
     *  create window not found exception message
     *  @param message String 
     */
    public WindowNotFoundException(String message) {
        super(message);
    }

}
