/*
 * Names Selenium's Select for drop-down elements; it adds no behaviour.
 */
package org.tn.qa.automation.component.web;

import org.openqa.selenium.WebElement;

public class Combo extends org.openqa.selenium.support.ui.Select {

	public Combo(WebElement element) {
		super(element);
	}
	
}
