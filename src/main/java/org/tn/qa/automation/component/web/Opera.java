/*
 * Starts Opera through OperaDriver and records the browser type as Opera.
 */
package org.tn.qa.automation.component.web;

import com.opera.core.systems.OperaDriver;

import org.tn.qa.automation.param.BrowserType;

public class Opera extends WebBrowser {
	
	public Opera() {
		this.driver = new OperaDriver();
		
		this.mType = BrowserType.Opera;
	}

}
