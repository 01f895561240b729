package org.tn.qa.automation.execute;

import java.util.HashMap;
import java.util.Map;

/**
 * The named inputs of a keyword call. A value given as text converts to the type asked for; a
 * missing name gives "", 0, false or null.
 */
public class Parameter {

	/**
	 * Values keep the type they were set with; they are converted only when read.
	 */
	private Map<String, Object> moValues = new HashMap<String, Object>();

	/**
	 * Set an input.
	 * @param psName the name the keyword reads it by
	 * @param poValue its value: text, a number, a boolean or any object
	 */
	public void setParam(String psName, Object poValue) {
		moValues.put(psName, poValue);
	}

	public Object getObject(String psName) {
		return moValues.get(psName);
	}

	public String getString(String psName) {
		Object oValue = moValues.get(psName);
		// A missing name and a null value both read as the empty string.
		return oValue == null ? "" : oValue.toString();
	}

	public int getInt(String psName) {
		// This is a narrowing cast, so a value outside the int range wraps instead of failing:
		// 4294967297 reads as 1.
		return (int) getLong(psName);
	}

	public long getLong(String psName) {
		Object oValue = moValues.get(psName);
		// Numbers are taken directly, and a fraction is dropped: a Double of 2.7 reads as 2.
		if (oValue instanceof Number) {
			return ((Number) oValue).longValue();
		}
		// The text is trimmed, so " 42 " reads as 42, and blank or missing text reads as 0.
		String sText = getString(psName).trim();
		if (sText.equals("")) {
			return 0;
		}
		try {
			return Long.parseLong(sText);
		} catch (NumberFormatException e) {
			// The parameter's name goes into the message, and the parse failure is kept as the
			// cause.
			throw new IllegalArgumentException("Parameter <" + psName + "> is not a number: " + sText, e);
		}
	}

	public boolean getBoolean(String psName) {
		Object oValue = moValues.get(psName);
		if (oValue instanceof Boolean) {
			return (Boolean) oValue;
		}
		// Any text other than true, in any case, reads as false, and so do "yes", "1" and a
		// missing name.
		return Boolean.parseBoolean(getString(psName).trim());
	}
}
