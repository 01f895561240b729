/*
 * Finds elements with a Selenium By used exactly as given, searching the page or, when a parent is
 * set, inside the element the parent locates first.
 */
package org.tn.qa.automation.param;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * A Implementation of {@link ElementLocator}. It supports all element locating mechanism provided by Selenium 
 * {@link org.openqa.selenium.By} class.
 *
 */
class SeleniumElementLocator extends ElementLocator {
	private By by;

	public SeleniumElementLocator(By by){
		this.by = by;
	}
	
	
	@Override
	public List<WebElement> findElements(WebDriver driver){
		SearchContext oContext = driver;
		if(this.getParent() != null){
			oContext = this.getParent().locate(driver);
		}
		return oContext.findElements(by);
	}
	
	@Override
	public WebElement locate(WebDriver driver){
		SearchContext oContext = driver;
		if(this.getParent() != null){
			oContext = this.getParent().locate(driver);
		}
		return oContext.findElement(by);
	}
}
