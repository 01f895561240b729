package org.tn.qa.automation.exception;

/**
 * Unchecked, thrown when no element matches a locator.
 */
public class ElementNotFoundException extends RuntimeException {

	/** uid for serializable interface */
	private static final long serialVersionUID = 2093847152093847151L;

	/**
	 * For a locator that simply matched nothing: there is no underlying failure, so the cause
	 * stays unset.
	 */
	public ElementNotFoundException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public ElementNotFoundException(String message, Throwable e) {
		super(message, e);
	}
}
