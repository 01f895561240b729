package org.tn.qa.automation.component.web;

import org.openqa.selenium.WebElement;

/**
 * A check box or a radio button.
 */
public class Select {

	private WebElement moElement;

	public Select(WebElement poElement) {
		this.moElement = poElement;
	}

	/**
	 * Click the element when its state differs from the one wanted.
	 * @param pbSelected true to select it, false to clear it
	 */
	public void setSelected(boolean pbSelected) {
		// This clicks only on a mismatch, so a repeated call with the same value changes nothing.
		if (moElement.isSelected() != pbSelected) {
			moElement.click();
		}
	}
}
