/*
 * Starts Chrome: the driver executable path is set as a system property from Path first, because
 * ChromeDriver reads it on start.
 */
package org.tn.qa.automation.component.web;

import org.openqa.selenium.chrome.ChromeDriver;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.param.BrowserType;

/**
 * Chrome web browser.
 */
public class Chrome extends WebBrowser {

	public Chrome() {
		System.setProperty("webdriver.chrome.driver", Path.getChromeDriverPath());
		
		this.driver = new ChromeDriver();
		
		this.mType = BrowserType.Chrome;
	}
}
