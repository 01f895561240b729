/*
 * Builds a Safari browser by starting a SafariDriver and recording BrowserType.Safari as its type.
 */
package org.tn.qa.automation.component.web;

import org.openqa.selenium.safari.SafariDriver;
import org.tn.qa.automation.param.BrowserType;

/**
 * Safari web browser.
 */
public class Safari extends WebBrowser {

	public Safari() {
		this.driver = new SafariDriver();

		this.mType = BrowserType.Safari;
	}
}
