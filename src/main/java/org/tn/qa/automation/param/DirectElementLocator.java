package org.tn.qa.automation.param;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * A Implementation of {@link ElementLocator}. This class wrapper a no wrapper webelement as element locator.
 *
 */
class DirectElementLocator extends ElementLocator {
	private ArrayList<WebElement> elementList = new ArrayList<WebElement>();
	
	public DirectElementLocator(WebElement element){
		elementList.add(element);
	}
	
	@Override
	public List<WebElement> findElements(WebDriver driver){
		// The driver and any parent are ignored; the list always holds exactly the constructor's
		// element.
		return elementList;
	}
	
	@Override
	public WebElement locate(WebDriver driver){
		// Returns that element without searching.
		return elementList.get(0);
	}
}
