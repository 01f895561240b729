package org.tn.qa.automation.param;

/**
 * Enum of Browser type.
 * 
 * 
 */
public enum BrowserType {
	/**
	 * Constant names are mixed case, so valueOf needs this exact spelling.
	 */
	IE,
	Firefox,
	Chrome,
	Opera,
	Safari
}
