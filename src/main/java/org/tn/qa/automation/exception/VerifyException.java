package org.tn.qa.automation.exception;

import java.util.Arrays;

/**
 * Unchecked, thrown when a verification fails. It keeps the expected and the actual value.
 */
public class VerifyException extends RuntimeException {

	/** uid for serializable interface */
	private static final long serialVersionUID = 6412093847561029384L;

	/**
	 * Expected and actual are kept as Object, so that booleans, text and arrays can all be
	 * reported.
	 */
	private Object moExpected;

	private Object moActual;

	/**
	 * @param message what was verified and how it failed
	 * @param expected the expected value
	 * @param actual the actual value
	 */
	public VerifyException(String message, Object expected, Object actual) {
		super(message);
		this.moExpected = expected;
		this.moActual = actual;
	}

	@Override
	public String toString() {
		return super.toString() + " [expected: " + text(moExpected) + ", actual: " + text(moActual) + "]";
	}

	private static String text(Object poValue) {
		// Only object arrays are expanded. A primitive array such as int[], and any array nested
		// inside one, prints through String.valueOf, and so does null.
		return poValue instanceof Object[] ? Arrays.toString((Object[]) poValue) : String.valueOf(poValue);
	}
}
