/*
 * Wraps a Selenium element and passes every call through to it, adding a pause only after click,
 * submit, sendKeys and clear. Each of those four records the time before delegating and then calls
 * waitForStable, so the pause is the stable time minus however long the action itself took. The
 * stable time is read from RuntimeSetting on each wait, so a change made while a test runs applies
 * to the next action.
 */
package org.tn.qa.automation.component.web;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.internal.Coordinates;
import org.openqa.selenium.internal.Locatable;
import org.openqa.selenium.internal.WrapsElement;
import org.tn.qa.automation.config.RuntimeSetting;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

/**
 * A found element. Each call goes to the element it wraps; after an action (click, submit,
 * sendKeys, clear) it waits out what is left of the stable time, as WebBrowser does after a
 * browser action.
 */
public class WebObject implements WebElement, WrapsElement, Locatable {

	private static ILogger logger = Logger.getLogger();

	private WebElement moElement;

	public WebObject(WebElement poElement) {
		this.moElement = poElement;
	}

	/**
	 * Wait until the stable time, counted from the start, has passed.
	 * @param plStart the start time in milliseconds
	 */
	private void waitForStable(long plStart) {
		// The remaining wait is the stable time minus the time spent since plStart; for example, a
		// stable time of 500 ms, a start of 1000 and a current time of 1300 give 500 - 1300 + 1000
		// = 200 ms of sleep, while an action that already took 500 ms or more gives no sleep.
		long lWaitTime = RuntimeSetting.getStableTime() - System.currentTimeMillis() + plStart;
		if (lWaitTime > 0) {
			try {
				logger.debug("Wait for a while <Stable time:" + lWaitTime + "ms>.");
				Thread.sleep(lWaitTime);
			} catch (InterruptedException e) {
				logger.warn("Failed to wait for a while <Stable time:" + lWaitTime + "ms>.");
			}
		}
	}

	@Override
	public WebElement getWrappedElement() {
		return moElement;
	}

	@Override
	public Coordinates getCoordinates() {
		// Casts the wrapped element to Locatable, so this throws ClassCastException when the
		// wrapped element does not implement it.
		return ((Locatable) moElement).getCoordinates();
	}

	@Override
	public void click() {
		// The start time is taken before the click, so the click's own duration counts toward the
		// stable time.
		long lStart = System.currentTimeMillis();
		moElement.click();
		waitForStable(lStart);
	}

	@Override
	public void submit() {
		long lStart = System.currentTimeMillis();
		moElement.submit();
		waitForStable(lStart);
	}

	@Override
	public void sendKeys(CharSequence... poKeysToSend) {
		long lStart = System.currentTimeMillis();
		moElement.sendKeys(poKeysToSend);
		waitForStable(lStart);
	}

	@Override
	public void clear() {
		long lStart = System.currentTimeMillis();
		moElement.clear();
		waitForStable(lStart);
	}

	/**
	 * This and the queries below delegate directly, with no stable wait.
	 */
	@Override
	public String getTagName() {
		return moElement.getTagName();
	}

	@Override
	public String getAttribute(String psName) {
		return moElement.getAttribute(psName);
	}

	@Override
	public boolean isSelected() {
		return moElement.isSelected();
	}

	@Override
	public boolean isEnabled() {
		return moElement.isEnabled();
	}

	@Override
	public String getText() {
		return moElement.getText();
	}

	@Override
	public List<WebElement> findElements(By poBy) {
		return moElement.findElements(poBy);
	}

	@Override
	public WebElement findElement(By poBy) {
		return moElement.findElement(poBy);
	}

	@Override
	public boolean isDisplayed() {
		return moElement.isDisplayed();
	}

	@Override
	public Point getLocation() {
		return moElement.getLocation();
	}

	@Override
	public Dimension getSize() {
		return moElement.getSize();
	}

	@Override
	public Rectangle getRect() {
		return moElement.getRect();
	}

	@Override
	public String getCssValue(String psPropertyName) {
		return moElement.getCssValue(psPropertyName);
	}

	@Override
	public <X> X getScreenshotAs(OutputType<X> poTarget) throws WebDriverException {
		return moElement.getScreenshotAs(poTarget);
	}
}
