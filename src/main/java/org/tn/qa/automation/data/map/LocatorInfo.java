package org.tn.qa.automation.data.map;

/**
 * How an element-map entry is found: its XPath.
 */
public class LocatorInfo {

	private String msLocator;

	/**
	 * The XPath is kept exactly as given; nothing checks it for null, emptiness or form.
	 */
	public LocatorInfo(String psLocator) {
		this.msLocator = psLocator;
	}

	/**
	 * @return the XPath of the element, relative to its parent's element when it has one
	 */
	public String getLocator() {
		return msLocator;
	}
}
