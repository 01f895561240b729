package org.tn.qa.automation.data.map;

/** PLACEHOLDER: compiles only; replaced by the real class. */
public class ElementInfo {
	public String getName() { throw new UnsupportedOperationException("placeholder"); }
	public Locator getLocator() { throw new UnsupportedOperationException("placeholder"); }
	public static class Locator { public String getLocator() { throw new UnsupportedOperationException("placeholder"); } }
}
