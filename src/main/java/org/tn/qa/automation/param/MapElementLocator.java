/*
 * Finds web elements by the XPath held in the stored element info. It searches the whole page, or,
 * when a parent locator is set, first locates the parent and searches inside that element.
 */
package org.tn.qa.automation.param;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.tn.qa.automation.data.map.ElementInfo;

/**
 * A implementation of {@link ElementLocator}, it is based on the Element wrapper stored in Map format file. 
 */
class MapElementLocator extends ElementLocator {
	private String mapPath;
	private ElementInfo elementInfo;

	public MapElementLocator(String mapPath, ElementInfo elementInfo){
		this.mapPath = mapPath;
		this.elementInfo = elementInfo;
	}
	
	
	@Override
	public List<WebElement> findElements(WebDriver driver){
		String xpath = this.getXpath();
		SearchContext oContext = driver;
		if(this.getParent() != null){
			oContext = this.getParent().locate(driver);
			// The leading dot makes the XPath relative to the parent element, so "//div" becomes
			// ".//div"; without it the search would still cover the whole page.
			xpath = "." + xpath;
		}
		return oContext.findElements(By.xpath(xpath));
	}
	
	
	@Override
	public WebElement locate(WebDriver driver){
		String xpath = this.getXpath();
		SearchContext oContext = driver;
		if(this.getParent() != null){
			oContext = this.getParent().locate(driver);
			xpath = "." + xpath;
		}
		logger.debug("Locate the WebElement<"+this.elementInfo.getName()+"> with Xpath<"+xpath+">");
		return oContext.findElement(By.xpath(xpath));
	}
	
	
	private String getXpath(){
		return this.elementInfo.getLocator().getLocator();
	}
	
}
