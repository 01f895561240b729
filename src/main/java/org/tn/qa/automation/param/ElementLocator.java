package org.tn.qa.automation.param;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.tn.qa.automation.data.map.ElementInfo;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

/**
 * Locates a web element. A locator string has the form {@code <how>::<value>}:
 * <ul>
 * <li>how is a Selenium {@link By}: id, name, xpath, css, className, tagName, linkText or
 * partialLinkText, e.g. {@code xpath:://body} or {@code id::user};</li>
 * <li>or map, whose value is an element-map file under the project path and the name of an
 * element in it, e.g. {@code map::/maps/login.xml::user}. The element is searched inside its
 * parent in the map.</li>
 * </ul>
 */
public abstract class ElementLocator {

	protected static ILogger logger = Logger.getLogger();

	private static final String SEPARATOR = "::";

	private static final String MAP = "map";

	/**
	 * This is set only by createFromMap; null means the search starts at the page.
	 */
	private ElementLocator moParent = null;

	/**
	 * @return the locator of the element that this one is searched in, null for the page
	 */
	public ElementLocator getParent() {
		return moParent;
	}

	/**
	 * Find all elements matched by this locator.
	 * @param driver the driver of the page
	 * @return the elements, an empty list when none
	 */
	public abstract List<WebElement> findElements(WebDriver driver);

	/**
	 * Find the element matched by this locator.
	 * @param driver the driver of the page
	 * @return the first element matched
	 */
	public abstract WebElement locate(WebDriver driver);

	/**
	 * Create a locator from its string.
	 * @param psLocator {@code <how>::<value>}, see the class comment
	 * @return the locator
	 */
	public static ElementLocator create(String psLocator) {
		// The first :: splits how from value, so the value may itself contain ::, as map values
		// do.
		int iIndex = psLocator.indexOf(SEPARATOR);
		if (iIndex < 0) {
			// Only a missing :: is rejected here. An empty how goes on to createBy, which rejects
			// it as unknown.
			throw new IllegalArgumentException("Locator <" + psLocator + "> is not in the form <how>::<value>.");
		}
		// The how is trimmed and compared ignoring case; the value is kept untouched, spaces
		// included.
		String sHow = psLocator.substring(0, iIndex).trim();
		String sValue = psLocator.substring(iIndex + SEPARATOR.length());
		if (sHow.equalsIgnoreCase(MAP)) {
			// The last :: splits file from name: map::/maps/login.xml::user gives the file
			// /maps/login.xml and the name user. A name therefore can't contain ::.
			int iNameIndex = sValue.lastIndexOf(SEPARATOR);
			if (iNameIndex < 0) {
				throw new IllegalArgumentException("Locator <" + psLocator + "> names no element: map::<file>::<name>.");
			}
			return createFromMap(sValue.substring(0, iNameIndex), sValue.substring(iNameIndex + SEPARATOR.length()));
		}
		// Every other how goes to createBy, which throws on one it doesn't know.
		return new SeleniumElementLocator(createBy(sHow, sValue, psLocator));
	}

	private static By createBy(String psHow, String psValue, String psLocator) {
		if (psHow.equalsIgnoreCase("id")) {
			return By.id(psValue);
		} else if (psHow.equalsIgnoreCase("name")) {
			return By.name(psValue);
		} else if (psHow.equalsIgnoreCase("xpath")) {
			return By.xpath(psValue);
		} else if (psHow.equalsIgnoreCase("css")) {
			return By.cssSelector(psValue);
		} else if (psHow.equalsIgnoreCase("className")) {
			return By.className(psValue);
		} else if (psHow.equalsIgnoreCase("tagName")) {
			return By.tagName(psValue);
		} else if (psHow.equalsIgnoreCase("linkText")) {
			return By.linkText(psValue);
		} else if (psHow.equalsIgnoreCase("partialLinkText")) {
			return By.partialLinkText(psValue);
		}
		throw new IllegalArgumentException("Locator <" + psLocator + "> has an unknown how <" + psHow + ">.");
	}

	/**
	 * Create the locator of an element in an element-map file, with its parents in the map as
	 * its parent locators.
	 */
	private static ElementLocator createFromMap(String psMapPath, String psName) {
		Document oMap;
		try {
			// The map path is appended straight onto the project path, so it carries its own
			// leading separator. The file is parsed again on every call.
			oMap = new SAXBuilder().build(new File(ProjectRunner.getProjectPath() + psMapPath));
		} catch (JDOMException | IOException e) {
			throw new IllegalArgumentException("Element map <" + psMapPath + "> can't be read.", e);
		}
		// The whole document is searched in order, so with duplicate names the first element in
		// document order wins, at any depth.
		Iterator<?> oElements = oMap.getDescendants(new ElementFilter(ElementInfo.ELEMENT));
		while (oElements.hasNext()) {
			Element oElement = (Element) oElements.next();
			if (psName.equals(oElement.getAttributeValue(ElementInfo.NAME))) {
				return createFromMap(psMapPath, oElement);
			}
		}
		throw new IllegalArgumentException("Element <" + psName + "> is not in element map <" + psMapPath + ">.");
	}

	private static ElementLocator createFromMap(String psMapPath, Element poElement) {
		ElementLocator oLocator = new MapElementLocator(psMapPath, new ElementInfo(poElement));
		Element oParent = poElement.getParentElement();
		// Only ancestors with the element tag become parents; the chain stops at the first
		// ancestor with another tag, or at the root.
		if (oParent != null && oParent.getName().equals(ElementInfo.ELEMENT)) {
			// The recursion builds one locator per nesting level, up to the outermost mapped
			// element.
			oLocator.moParent = createFromMap(psMapPath, oParent);
		}
		return oLocator;
	}
}
