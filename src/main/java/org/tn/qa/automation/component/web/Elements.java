/*
 * Static actions on elements of the browser from Browsers.current(): each method finds its element
 * by the locator, then clicks, hovers, types, sets check or radio state, or picks a combo option.
 * An active browser must already exist, since current() is used without a check.
 */
package org.tn.qa.automation.component.web;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Action;
import org.openqa.selenium.interactions.Actions;
import org.tn.qa.automation.config.RuntimeSetting;
import org.tn.qa.automation.exception.ElementNotFoundException;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.ElementLocator;

public class Elements {

	private static ILogger logger = Logger.getLogger();

	public static void elementClick(ElementLocator locator) {
		WebElement element = Browsers.current().findElement(locator);
		element.click();
	}

	public static void elementMove(ElementLocator locator) {
		WebElement element = Browsers.current().findElement(locator);
		Actions builder = Browsers.current().getActionBuilder();
		Action action = builder.moveToElement(element).build();
		action.perform();
	}

	public static void textInput(ElementLocator locator, CharSequence text) {
		WebElement element = Browsers.current().findElement(locator);
		// Temporarily set stable time to 0.
		long stableTime = RuntimeSetting.getStableTime();
		RuntimeSetting.setStableTime(0);
		// The finally restores the saved value even if clear() throws, so a failure cannot leave
		// the stable time at 0.
		try {
			element.clear();
		} finally {
			// Restore stable time.
			RuntimeSetting.setStableTime(stableTime);
		}
		// An empty text only clears the field; sendKeys is skipped.
		if (text.length() != 0) {
			element.sendKeys(text);
		}
	}

	/**
	 * Sets every element the locator matches, not just the first, then logs the count; when
	 * nothing matches it throws ElementNotFoundException with an empty message.
	 */
	public static void checkClick(ElementLocator locator, boolean isChecked) {
		List<WebElement> elements = Browsers.current().findElements(locator);
		for (WebElement element : elements) {
			Select checkBox = new Select(element);
			checkBox.setSelected(isChecked);
		}

		if (elements.size() > 0) {
			logger.info(elements.size() + " checkbox is checked.");
		} else {
			throw new ElementNotFoundException("");
		}
	}

	public static void radioClick(ElementLocator locator, boolean isSelected) {
		WebElement element = Browsers.current().findElement(locator);
		Select radioButton = new Select(element);
		radioButton.setSelected(isSelected);
	}
	
	/**
	 * The index is passed straight to Selenium's selectByIndex.
	 */
	public static void comboSelect(ElementLocator locator, int index) {		
		WebElement element = Browsers.current().findElement(locator);
		Combo combo = new Combo(element);
		combo.selectByIndex(index);
	}
	
	public static void comboSelect(ElementLocator locator, String value) {
		WebElement element = Browsers.current().findElement(locator);
		Combo combo = new Combo(element);
		combo.selectByVisibleText(value);
	}
}
