package org.tn.qa.automation.param;

import java.util.List;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

/** PLACEHOLDER: compiles only; replaced by the real class. */
public abstract class ElementLocator {
	protected static ILogger logger = Logger.getLogger();
	public ElementLocator getParent() { throw new UnsupportedOperationException("placeholder"); }
	public abstract List<WebElement> findElements(WebDriver driver);
	public abstract WebElement locate(WebDriver driver);
	public static ElementLocator create(String a) { throw new UnsupportedOperationException("placeholder"); }
}
