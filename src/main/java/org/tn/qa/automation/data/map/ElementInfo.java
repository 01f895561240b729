package org.tn.qa.automation.data.map;

import org.jdom.Element;

/**
 * One entry of an element-map file: {@code <element name="..." xpath="...">}, nested inside
 * the entry of its parent element.
 */
public class ElementInfo {

	/** The tag of an entry. */
	public static final String ELEMENT = "element";

	/** The attribute that names an entry. */
	public static final String NAME = "name";

	private static final String XPATH = "xpath";

	private String msName;

	private LocatorInfo moLocator;

	public ElementInfo(Element poEntry) {
		// An entry with no name attribute gets a null name.
		this.msName = poEntry.getAttributeValue(NAME);
		// A missing xpath attribute gives "", so the locator never gets null.
		this.moLocator = new LocatorInfo(poEntry.getAttributeValue(XPATH, ""));
	}

	public String getName() {
		return msName;
	}

	public LocatorInfo getLocator() {
		return moLocator;
	}
}
