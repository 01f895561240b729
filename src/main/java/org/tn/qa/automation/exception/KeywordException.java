package org.tn.qa.automation.exception;

/**
 * Unchecked, thrown when a keyword's input can't be used.
 */
public class KeywordException extends RuntimeException {

	/** uid for serializable interface */
	private static final long serialVersionUID = -3381927466019283745L;

	/**
	 * Only a message is kept, because there is no constructor that takes a cause.
	 */
	public KeywordException(String message) {
		super(message);
	}
}
