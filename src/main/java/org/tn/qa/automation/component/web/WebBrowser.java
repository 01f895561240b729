package org.tn.qa.automation.component.web;

import com.google.common.base.Function;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.UnhandledAlertException;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;
import org.tn.qa.automation.component.common.Utility;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.config.RuntimeSetting;
import org.tn.qa.automation.exception.ElementNotFoundException;
import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.exception.WindowNotFoundException;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Level;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.BrowserType;
import org.tn.qa.automation.param.ElementLocator;
import org.tn.qa.automation.param.MatchMode;

/**
 * WebBrowser is the abstraction of browser.
 * This class wraps the commonly used operations on browser.
 * It can be applied on any type of browser.
 */
public abstract class WebBrowser {

    private SimpleDateFormat dateFormat ;
    private ILogger logger;

    /**
     * The {@code WebDriver} instance used by current browser.
     */
    protected WebDriver driver;
    /**
     * The {@code Actions} instance used by current browser.
     */
    protected Actions builder;

    /**
     * Stays null unless a subclass sets it; getCurrentBrowserType returns it as is.
     */
    protected BrowserType mType = null;

    public WebBrowser() {
        // Dots instead of colons in the time part keep screenshot file names valid on Windows.
        // Millisecond precision keeps names from calls within the same second apart.
        this.dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH.mm.ss.SSS");
        this.logger = Logger.getLogger();
    }

    /**
     * Get the current browser type used.
     *
     * @return The current browser type used.
     */
    public BrowserType getCurrentBrowserType() {
        return this.mType;
    }
    
    /**
     * Get the current {@code WebDriver} in use.
     *
     * @return the current driver
     */
    public WebDriver currentDriver() {
        return driver;
    }

    /**
     * Wait until the stable time, counted from the start, has passed.
     * @param start The start time in milliseconds.
     */
    private void waitForStable(long start) {
        // Sleeps only for what is left of the stable time after the action itself. With a stable
        // time of 1000 ms and an action that took 300 ms, it sleeps 700 ms. An action slower than
        // the stable time adds no delay.
        long waitTime = RuntimeSetting.getStableTime() - System.currentTimeMillis()
            + start;
        if (waitTime > 0) {
            try {
                logger.debug("Wait for a while " + "<" + "Stable time:" + waitTime
                    + "ms>.");
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                logger.warn("Failed to wait for a while " + "<" + "Stable time:"
                    + waitTime + "ms>.");
            }
        }
    }

    /**
     * Get the URL of current page.
     *
     * @return String The URL of current page.
     */
    public String getCurrentUrl() {
        return driver.getCurrentUrl();
    }

    /**
     * Get the source code of current page.
     * @return The source code of current page.
     */
    public String getPageSource() {
        return driver.getPageSource();
    }

    /**
     * 执行JavaScript脚本。
     * @param script JavaScript脚本。
     * @param args 传递给JavaScript脚本的参数。
     * @return 脚本执行的返回值。
     */
    public Object executeJScript(String script, Object ... args) {
        // Assumes the driver also implements JavascriptExecutor. The args are passed through to
        // the script unchanged.
        return ((JavascriptExecutor) driver).executeScript(script, args);
    }

    /**
     * Log a snapshot through the logger at TRACE level.
     *
     * @return Always null.
     */
    public String takeScreenshot() {
        // Delegates to the logger; no file path is produced here.
        logger.logSnapShot(Level.TRACE);
        return null;
    }

    /**
     * Save a screenshot to the report snapshot path, named by the current time.
     *
     * @return The path of the saved screenshot, or null if saving failed.
     */
    public String takeScreenshot1() {
        // Assumes the driver also implements TakesScreenshot. The driver's temporary file is
        // copied, not moved.
        File scrFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
        try {
            String timestamp = dateFormat.format( new Date());
            // The snapshot path is joined directly with the file name, so it must end with a
            // separator for the file to land inside that directory.
            String path = Path.getReportSnapshotPath() + timestamp + ".jpg";
            FileUtils.copyFile(scrFile, new File(path));
            logger.info(path);
            return path;
        } catch (IOException e) {
            // Only copy failures are caught, and the method then returns null.
            logger.error("Failed to take screenshot" + " : " + e.getMessage());
        }
        return null;
    }

    /**
     * Input an URL and maximize the window of the driver.
     *
     * @param url
     */
    public void open(String url) {
        // Timed from before navigation, so the page load counts toward the stable time.
        long start = System.currentTimeMillis();
        driver.get(url);
        //Try to maximise the window.
        try {
            driver.manage().window().maximize();
        } catch (WebDriverException e) {
            logger.error("Remote Driver does not support maximise");
        } catch (UnsupportedOperationException e) {
            logger.warn("暂时不支持最大化Opera浏览器");
        }
        waitForStable(start);
    }

    /**
     * maximize the window of the driver.
     * <p>
     * This method will attempt to maximize the current window, if possible.
     * Note that this is best-effort on the part of the operating system
     * and window manager, and may not work as expected in certain
     * environments.
     * </p>
     */

    public void maximize() {
        // Timed like open, so the maximize call counts toward the stable time.
        long start = System.currentTimeMillis();
        try {
            driver.manage().window().maximize();
        } catch (WebDriverException e) {
            logger.error("Remote Driver does not support maximise");
        } catch (UnsupportedOperationException e) {
            logger.warn("暂时不支持最大化Opera浏览器");
        }
        waitForStable(start);
    }

    /**
     * Input an URL without checking.
     *
     * @param url
     */
    public void locate(String url) {
        long start = System.currentTimeMillis();
        driver.get(url);
        waitForStable(start);
    }

    public void back() {
        long start = System.currentTimeMillis();
        driver.navigate().back();
        waitForStable(start);
    }

    public void forward() {
        long start = System.currentTimeMillis();
        driver.navigate().forward();
        waitForStable(start);
    }

    public void refresh() {
        long start = System.currentTimeMillis();
        driver.navigate().refresh();
        waitForStable(start);
    }

    /**
     * This method will close browser.
     */
    public void quit() {
        long start = System.currentTimeMillis();
        // The Actions builder is bound to this driver, so it is dropped here and rebuilt lazily by
        // getActionBuilder.
        builder = null;
        driver.quit();
        waitForStable(start);
    }

    /**
     * This method will close the current window, quitting the browser if it's
     * the last window currently open.
     */
    public void close() {
        long start = System.currentTimeMillis();
        // Same as in quit: the builder is dropped so the next getActionBuilder creates a fresh
        // one.
        builder = null;
        driver.close();
        waitForStable(start);
    }

    /**
     * This method will close all the windows except for the first one and swithch it to current driver.
     */
    public void closeAndSwitch() {
        Set<String> windowHandlesNow = driver.getWindowHandles();
        logger.debug("Current windowhandles: " + windowHandlesNow);
        ArrayList<String> stack = new ArrayList<String>();
        for (String current : windowHandlesNow) {
            stack.add(current);
        }
        // Closes from the last handle down to index 1, keeping the first handle in the set's
        // iteration order. An empty handle set makes stack.get(0) throw IndexOutOfBoundsException.
        for (int i = stack.size() - 1; i > 0; i--) {
            driver.switchTo().window(stack.get(i));
            driver.close();
        }
        driver.switchTo().window(stack.get(0));
    }

    /**
     * Get the ActionBuilder of current browser.
     *
     * @return The ActionBuilder of current browser.
     */
    public Actions getActionBuilder() {
        // Created on first use and reused afterwards; quit and close reset it to null.
        if (builder == null) {
            builder = new Actions(driver);
        }
        return builder;
    }

    /**
     * Switch to the window specified by a title or a part of the title.
     *
     * @param title The title or a part of the title of specified window.
     */
    public void switchWindow(String title) {
        //切换到指定的window
        long start = System.currentTimeMillis();
        // Rescans all handles until the max wait time, because a new window may not be listed yet
        // and alerts or closing windows can throw in the middle of a scan.
        do {
            try {
                driver.getWindowHandles();
                logger.debug("All window handles: " + driver.getWindowHandles());
                for (String window : driver.getWindowHandles()) {
                    driver.switchTo().window(window);
                    String t = driver.getTitle();
                    logger.debug("Try to check window <title: " + t + ", handle: " + window + ">.");
                    // An empty title matches only a window whose title is empty. Any other title
                    // matches as a substring, and the first matching handle in iteration order
                    // wins.
                    if ((title.equals("") && t.equals("")) || (!title.equals("") && t.contains(title))) {
                        logger.info("Switch to window title: " + t);
                        return;
                    }
                }
            } catch (UnhandledAlertException e) {
                //Ignore this exception.
                logger.debug("Ignored UnhandledAlertException.");
            } catch (NoSuchWindowException e) {
                //Ignore this exception.
                logger.debug("Ignored NoSuchWindowException.");
            }
        } while ((System.currentTimeMillis() - start) < RuntimeSetting.getMaxWaitTime());
        // When no window matches, the driver is left focused on whichever window was checked last.
        throw new WindowNotFoundException("Window <Title:" + title + "> is not exist in browser.");
    }

    /**
     * Switch to the window specified by compare set with current windows handle set that will find out the new set.
     *
     * @param windowHandlesBefore The window handles that existed before.
     */
    public void switchWindow(Set<String> windowHandlesBefore) {
        // 切换到指定的window
        Set<String> windowHandlesNow = this.driver.getWindowHandles();
        logger.info("Current windowhandles: " + windowHandlesNow);

        // Switches to every handle that was absent before, so with several new windows the focus
        // ends on the last one in iteration order. With none, the focus is unchanged.
        for (String windowHandleNow : windowHandlesNow) {
            if (!windowHandlesBefore.contains(windowHandleNow)) {
                driver.switchTo().window(windowHandleNow);
            }
        }
    }

    /**
     * Switch to the frame specified by an element.
     *
     * @param locator The ElementLocator of the element which the frame is related to.
     */
    public void switchFrame(ElementLocator locator) {
        WebElement element = findElement(locator);
        driver.switchTo().frame(element);
    }

    /**
     * Switch back to main frame from previous frames.
     */
    public void switchFrame() {
        driver.switchTo().defaultContent();
    }

    /**
     * Find a unique {@code Element} matched by a specific
     * {@link ElementLocator} object among all element in current page.
     * <p>
     * Note: the searching behavior is adaptive and flexible. It waits and keeps
     * querying for its timeout until matched element is found. If the expected
     * element could possible not be found immediately, use this method instead
     * of {@code verifyElementNotExist}
     *
     * @param locator The ElementLocator used to find element
     * @return The unique {@code Element} match with the specified
     * ElementLocator object.
     * @throws ElementNotFoundException If no element is found in time.
     */
    public WebElement findElement(final ElementLocator locator) {
        Wait<WebDriver> wait = new FluentWait<WebDriver>(driver).withTimeout(
            RuntimeSetting.getMaxWaitTime(), TimeUnit.MILLISECONDS)
            .pollingEvery(RuntimeSetting.getInterval(), TimeUnit.MILLISECONDS).ignoring(
                RuntimeException.class);
        try {
            // FluentWait keeps polling until locate returns a non-null element. Because
            // RuntimeException is ignored, a locator that throws is retried until the max wait
            // time rather than failing at once.
            WebElement element = wait.until(new Function<WebDriver, WebElement>() {
                @Override
                public WebElement apply(WebDriver driver) {
                    return locator.locate(driver);
                }

            });
            // Found elements are returned wrapped in WebObject, the same as in findElements.
            return element == null ? null : new WebObject(element);
        } catch (Exception e) {
            // Any wait failure, including the timeout, becomes ElementNotFoundException, which
            // carries the cause of that failure rather than the failure itself.
            throw new ElementNotFoundException("控件无法找到，请检查输入的控件定位符是否正确。", e.getCause());
        }
    }

    /**
     * Find a unique {@code Element} matched by a specific
     * {@link ElementLocator} object among all element in current page.
     * <p>
     * Note: the searching behavior is adaptive and flexible. It waits and keeps
     * querying for its timeout until matched element is found. If the expected
     * element could possible not be found immediately, use this method instead
     * of {@code verifyElementNotExist}
     *
     * @param locator The ElementLocator used to find element
     * @param timeout The time to wait for finding the unique element.
     * @return The unique {@code Element} match with the specified
     * ElementLocator object.
     */
    public WebElement findElement(final ElementLocator locator, final int timeout) {
        // Unlike the one-argument overload, this polls at a fixed 800 ms instead of the configured
        // interval, and the wait's timeout exception escapes unwrapped. The timeout is in
        // milliseconds.
        Wait<WebDriver> wait = new FluentWait<WebDriver>(driver).withTimeout(timeout,
            TimeUnit.MILLISECONDS).pollingEvery(800L, TimeUnit.MILLISECONDS)
            .ignoring(RuntimeException.class);
        WebElement element = wait.until(new Function<WebDriver, WebElement>() {
            @Override
            public WebElement apply(WebDriver driver) {
                return locator.locate(driver);
            }
        });
        return element == null ? null : new WebObject(element);
    }

    /**
     * Find element list matched by a specific {@link ElementLocator} object
     * among all element in current page.
     *
     * @param locator The ElementLocator used to find element list
     * @return List of element matched by locator object
     */
    public List<WebElement> findElements(ElementLocator locator) {
        return findElements(locator, RuntimeSetting.getMaxWaitTime());
    }

    /**
     * Find element list matched by a specific {@link ElementLocator} object
     * among all element in current page.
     *
     * @param locator     The ElementLocator used to find element list
     * @param maxWaitTime The maximum wait time to check for elements.
     * @return List of element matched by locator object
     */
    public List<WebElement> findElements(ElementLocator locator, long maxWaitTime) {
        Wait<WebDriver> wait = new FluentWait<WebDriver>(driver).withTimeout(maxWaitTime,
            TimeUnit.MILLISECONDS).pollingEvery(RuntimeSetting.getInterval(),
            TimeUnit.MILLISECONDS).ignoring(RuntimeException.class);
        // The wait returns on any non-null result, so an empty list ends it at once. The timeout
        // only covers a locator that throws or returns null. A timeout of 0 allows a single
        // attempt.
        List<WebElement> elements = wait.until(new Function<WebDriver, List<WebElement>>() {
            @Override
            public List<WebElement> apply(WebDriver driver) {
                return locator.findElements(driver);
            }
        });
        List<WebElement> list = new ArrayList<WebElement>();
        // Each element is wrapped in WebObject, matching what findElement returns.
        for (WebElement element : elements) {
            list.add(new WebObject(element));
        }
        return list;
    }

    /**
     * Wait for a while until the element want to be exist.
     *
     * @param locator The ElementLocator of the element.
     * @param isExist True for existence and false for absence.
     */
    public void waitForElementExist(final ElementLocator locator,
        final boolean isExist) {
        Wait<WebDriver> wait = new FluentWait<WebDriver>(driver).withTimeout(
            RuntimeSetting.getMaxWaitTime(), TimeUnit.MILLISECONDS)
            .pollingEvery(RuntimeSetting.getInterval(), TimeUnit.MILLISECONDS).ignoring(
                RuntimeException.class);
        wait.until(new Function<WebDriver, Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                // The inner search uses a zero timeout, so each poll is one check and the outer
                // wait does the retrying. For example, isExist false keeps polling until the list
                // comes back empty.
                List<WebElement> elements = findElements(locator, 0);
                return isExist == (elements.size() != 0);
            }
        });
    }

    /**
     * Wait for a while until the element want to be visible.
     *
     * @param locator   The ElementLocator of the element.
     * @param isVisible True for visible and false for invisible.
     */
    public void waitForElementVisible(final ElementLocator locator,
        final boolean isVisible) {
        Wait<WebDriver> wait = new FluentWait<WebDriver>(driver).withTimeout(
            RuntimeSetting.getMaxWaitTime(), TimeUnit.MILLISECONDS)
            .pollingEvery(RuntimeSetting.getInterval(), TimeUnit.MILLISECONDS).ignoring(
                RuntimeException.class);
        wait.until(new Function<WebDriver, Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                // An element that cannot be located throws here and is retried. Waiting for
                // invisibility therefore needs the element to stay present; a missing element runs
                // out the timeout.
                WebElement element = locator.locate(driver);
                if (isVisible == element.isDisplayed()) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Wait for a while until the element want to match the text.
     *
     * @param locator   The ElementLocator of the element.
     * @param text      The text of the element
     * @param isMatched true for match;false for not match
     */
    public void waitForElementText(final ElementLocator locator, final String text,
        final boolean isMatched) {
        Wait<WebDriver> wait = new FluentWait<WebDriver>(driver).withTimeout(
            RuntimeSetting.getMaxWaitTime(), TimeUnit.MILLISECONDS)
            .pollingEvery(RuntimeSetting.getInterval(), TimeUnit.MILLISECONDS).ignoring(
                RuntimeException.class);
        wait.until(new Function<WebDriver, Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                WebElement element = locator.locate(driver);
                String elementText = element.getText();
                // An empty expected text is compared for equality, so only an empty element text
                // matches it. A non-empty text matches by containment. isMatched false inverts
                // either test.
                if (text.equals("") && (elementText.equals(text) == isMatched)) {
                    return true;
                } else if (!text.equals("") && (elementText.contains(text) == isMatched)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Check whether an alert exists on current page.
     *
     * @return boolean True if exist.
     */
    public boolean isAlertExist() {
        try {
            driver.switchTo().alert();
            return true;
        } catch (NoAlertPresentException e) {
            return false;
        }
    }

    /**
     * Get the text of the alert on current page.
     *
     * @return The text of the alert on current page.
     */
    public String getAlertText() {
        return driver.switchTo().alert().getText();
    }

    /**
     * Accept or cancel an alert on current page.
     *
     * @param isAccept True if to accept, otherwise to cancel.
     */
    public void clickAlert(boolean isAccept) {
        if (isAccept) {
            driver.switchTo().alert().accept();
        } else {
            driver.switchTo().alert().dismiss();
        }
    }


    /**
     * Get Window Handles.
     *
     * @return Window handles
     */
    public Set<String> getWindowHandles() {
        return driver.getWindowHandles();
    }

    /**
     * Verify whether the specific element is visible on current page.
     *
     * @param locator   The ElementLocator of the element need to verify.
     * @param isVisible The visibility of the element.
     */
    public void verifyElementVisible(ElementLocator locator, boolean isVisible) {
        WebElement element = this.findElement(locator);

        // On a mismatch the actual value is necessarily the negation of the expected one, which is
        // what the message reports.
        if (element.isDisplayed() != isVisible) {
            throw new VerifyException(
                "校验控件的可见性失败, 实际值是[" + !isVisible + "]," + "期望值是[" + isVisible + "].", isVisible, !isVisible);
        }
    }

    /**
     * Verify whether the specific element is enabled on current page.
     *
     * @param locator   The ElementLocator of the element need to verify.
     * @param isEnabled The enabled attribute of the element.
     */
    public void verifyElementEnabled(ElementLocator locator, boolean isEnabled) {
        WebElement element = this.findElement(locator);

        if (element.isEnabled() != isEnabled) {
            throw new VerifyException("校验控件的可用性失败, 实际值是[" + !isEnabled + "]," + "期望值是[" + isEnabled + "].", isEnabled,
                !isEnabled);
        }
    }

    /**
     * Verify whether the specific element is selected on current page.
     *
     * @param locator    The ElementLocator of the element need to verify.
     * @param isSelected The selected attribute of the element.
     */
    public void verifyElementSelected(ElementLocator locator, boolean isSelected) {
        WebElement element = this.findElement(locator);

        if (element.isSelected() != isSelected) {
            throw new VerifyException("校验控件是否选中失败, 实际值是[" + !isSelected + "]," + "期望值是[" + isSelected + "].",
                isSelected, !isSelected);
        }
    }

    /**
     * Verify whether the specific element is existed on current page.
     *
     * @param locator   The ElementLocator of the element need to verify.
     * @param isExisted The existed attribute of the element.
     */
    public void verifyElementExisted(ElementLocator locator, boolean isExisted) {
        // The zero timeout makes this a single check; it does not wait for the element to appear
        // or vanish.
        List<WebElement> elements = this.findElements(locator, 0L);
        boolean result_act = true;
        if (elements.size() == 0) {
            result_act = false;
        }
        logger.info("获取控件列表个数为" + elements.size());

        if (result_act != isExisted) {
            throw new VerifyException("校验控件是否存在失败, 实际值是[" + result_act + "]," + "期望值是[" + isExisted + "].",
                isExisted, result_act);
        }
    }

    /**
     * Check whether the specific element is existed on current page.
     *
     * @param locator   The ElementLocator of the element need to verify.
     * @param isExisted Not used.
     * @return true for existed
     */
    public boolean isElementExisted(ElementLocator locator, boolean isExisted) {
        // Uses the full max wait time, but the wait still ends at once on an empty list. This is
        // effectively a single check unless the locator throws.
        List<WebElement> elements = this.findElements(locator);
        boolean flag = false;
        if (elements.size() != 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Verify whether the element text matches the expected on current page.
     *
     * @param locator   The ElementLocator of the element need to verify.
     * @param text      The text to compare.
     * @param mode      The MatchMode
     * @param isMatched The result of matching text with element text.
     */
    public void verifyElementText(ElementLocator locator, String text,
                                  MatchMode mode, boolean isMatched) {
        WebElement element = this.findElement(locator);
        boolean bIsMatched = false;
        // A mode outside the three cases leaves bIsMatched false, and a null mode throws
        // NullPointerException. RegexMatch uses String.matches, so the pattern must cover the
        // whole text, not just a part of it.
        switch (mode) {
            case ExactMatch:
                bIsMatched = element.getText().equals(text);
                break;

            case PartialMatch:
                bIsMatched = element.getText().contains(text);
                break;

            case RegexMatch:
                bIsMatched = element.getText().matches(text);
                break;
            default:
                break;
        }

        if (bIsMatched != isMatched) {
            throw new VerifyException("校验元素文本内容失败, 实际值是[" + element.getText()
                + "], 期望值是[" + text + "],预期匹配状态是[" + isMatched + "].", text, element.getText());
        }
    }

    /**
     * Verify whether the specific attribute of an element on current page
     * matches the expected value on current page.
     *
     * @param locator   The ElementLocator of the element need to verify.
     * @param Attribute The specific attribute need to verified.
     * @param value     The value to compare.
     * @param mode      The MatchMode
     * @param isMatched The result of matching text with element attribute text.
     */
    public void verifyElementAttribute(ElementLocator locator, String Attribute,
                                       String value, MatchMode mode, boolean isMatched) {
        WebElement element = this.findElement(locator);
        String sAttribute = element.getAttribute(Attribute);
        boolean bIsMatched = false;
        // Same matching rules as verifyElementText, applied to the attribute value; an attribute
        // the element does not have matches nothing.
        switch (mode) {
            case ExactMatch:
                bIsMatched = sAttribute != null && sAttribute.equals(value);
                break;

            case PartialMatch:
                bIsMatched = sAttribute != null && sAttribute.contains(value);
                break;

            case RegexMatch:
                bIsMatched = sAttribute != null && sAttribute.matches(value);
                break;
            default:
                break;
        }

        if (bIsMatched != isMatched) {
            throw new VerifyException("校验元素属性值失败, 实际值是["
                + element.getAttribute(Attribute) + "], 期望值是[" + value + "],预期匹配状态是["
                + isMatched + "].", value, element.getAttribute(Attribute));
        }
    }

    /**
     * Verify whether the current url matches the expected value.
     *
     * @param text      The text to compare.
     * @param mode      The MatchMode
     * @param isMatched The result of matching text with current url.
     */
    public void verifyCurrentUrl(String text, MatchMode mode, boolean isMatched) {
        String sUrl = getCurrentUrl();
        boolean bIsMatched = false;
        // Same matching rules as verifyElementText, applied to the current URL.
        switch (mode) {
            case ExactMatch:
                bIsMatched = sUrl.equals(text);
                break;

            case PartialMatch:
                bIsMatched = sUrl.contains(text);
                break;

            case RegexMatch:
                bIsMatched = sUrl.matches(text);
                break;
            default:
                break;
        }

        if (bIsMatched != isMatched) {
            throw new VerifyException("校验当前网页地址失败, 实际值是[" + sUrl
                + "], 期望值是[" + text + "], 期望结果是[" + isMatched + "].", text, sUrl);
        }
    }

    /**
     * Verify the text of the alert on current page.
     *
     * @param text Text to compare.
     * @param mode The match mode.
     * @param isMatched The result of matching text with alert text
     */
    public void verifyAlertText(String text, MatchMode mode, boolean isMatched) {
        // A missing alert fails the check whatever isMatched is.
        boolean isExist = isAlertExist();
        if (isExist) {
            String actualText = getAlertText();
            boolean bIsMatched = false;
            switch (mode) {
                case ExactMatch:
                    bIsMatched = actualText.equals(text);
                    break;

                case PartialMatch:
                    bIsMatched = actualText.contains(text);
                    break;

                case RegexMatch:
                    bIsMatched = actualText.matches(text);
                    break;
                default:
                    break;
            }

            if (bIsMatched != isMatched) {
                throw new VerifyException("校验弹出框文本失败, 实际值是["
                    + actualText + "], 期望值是[" + text + "], 期望匹配结果是["
                    + isMatched + "].", text, actualText);
            }
        } else {
            throw new VerifyException("校验弹出框文本失败, 弹出框不存在.", text, null);
        }
    }

    /**
     * Verify the comboSelect.
     *
     * @param locator  ElementLocator of the select
     * @param text     The text of the option to look for
     * @param isExisted     true if the option is expected to exist, otherwise false
     */
    public void verifyComboSelectOption(ElementLocator locator, String text, boolean isExisted) {
        // Looks the select up through Browsers.current(), not through this instance.
        WebElement comboSelect = Browsers.current().findElement(locator);
        Combo combo = new Combo(comboSelect);
        List<WebElement> options = combo.getOptions();
        boolean bIsMatched = false;
        for (WebElement e : options) {
            // Case-insensitive whole-text comparison. The matching option may be anywhere in the
            // list.
            if (e.getText().equalsIgnoreCase(text)) {
                bIsMatched = true;
            }
        }

        if (bIsMatched != isExisted) {
            throw new VerifyException("校验下拉列表框选项失败, 期望值是["
                + text + "], 期望匹配结果是[" + isExisted + "].", text, "");
        }
    }

    /**
     * Verify the comboSelect.
     *
     * @param locator  ElementLocator of the select
     * @param texts    The texts compared with the options at the same positions
     * @param isExisted    true if a match is expected, otherwise false
     */
    public void verifyComboSelectOption(ElementLocator locator, String[] texts, boolean isExisted) {
        WebElement comboSelect = Browsers.current().findElement(locator);
        Combo combo = new Combo(comboSelect);
        List<WebElement> options = combo.getOptions();
        boolean bIsMatched = false;
        // Compares texts with options by position and counts as matched if any single position
        // agrees. Options [A, B, C] with texts [a, X] match through index 0. More texts than
        // options throws IndexOutOfBoundsException.
        for (int i = 0; i < texts.length; i++) {
            if (options.get(i).getText().equalsIgnoreCase(texts[i])) {
                bIsMatched = true;
                logger.trace("校验成功" + texts[i]);
            }
        }

        if (bIsMatched != isExisted) {
            throw new VerifyException("校验下拉列表框选项失败, 期望值是["
                + Arrays.toString(texts) + "], 期望匹配结果是[" + isExisted + "].", texts, "");
        }
    }

    /**
     * Get the value of a cookie.
     *
     * @param cookieName The name of the cookie.
     * @return String The value of the cookie in String format, null when it is not set.
     */
    public String getCookieValueByName(String cookieName) {
        Cookie cookie = driver.manage().getCookieNamed(cookieName);
        return cookie == null ? null : cookie.getValue();
    }

    /**
     * Delete all the cookies of current page.
     */
    public void deleteAllCookies() {
        driver.manage().deleteAllCookies();
    }

    /**
     * Delete the named cookie from the current page.
     *
     * @param cookieName The name of the cookie
     */
    public void deleteCookieNamed(String cookieName) {
        driver.manage().deleteCookieNamed(cookieName);
    }

    /**
     * Add the named cookie.
     *
     * @param key   The cookie key.
     * @param value The cookie value.
     */
    public void addCookie(String key, String value) {
        Cookie cookie = new Cookie(key, value);
        driver.manage().addCookie(cookie);
    }

    public WebDriver getWebDriver() {
        return this.driver;
    }

    public WebElement findElementandScroll(ElementLocator oLocator) {
        int i = 0;
        int iHeight = 0;
        WebElement ele = null;
        // At most 50 tries. Each miss scrolls 300 px further down and pauses 500 ms, so the
        // deepest scroll is 50 × 300 = 15000 px. If nothing is found, null is returned.
        while (i < 50) {
            // Searches through Browsers.current(), so it looks in whichever browser is current,
            // not necessarily this one.
            List<WebElement> elements = Browsers.current().findElements(oLocator);

            if (elements.size() > 0) {
                logger.info("手机浏览器滚动" + i + "次," + "找到元素");
                ele = elements.get(0);
                // Scrolls so the element sits 50 px below the top of the viewport. An element at y
                // = 1200 gives scrollTo(0, 1150).
                iHeight = ele.getLocation().getY()-50; // 默认向上偏移50像素
                logger.info("元素的纵向位置向上偏移50像素的位置是" + iHeight);

                Browsers.current().executeJScript("window.scrollTo(0," + iHeight + ");");
                break;
            } else {
                iHeight = iHeight + 300;
                Browsers.current().executeJScript("window.scrollTo(0," + iHeight + ");");
                // 滚动后等待500毫秒再查找
                Utility.sleep(500);
            }
            i++;
        }
        return ele;
    }

    /**
     * Same as the other overload, but leaves the element offset pixels below the top. An offset of
     * 0 scrolls it to the very top.
     */
    public WebElement findElementandScroll(ElementLocator oLocator,int offset) {
        int i = 0;
        int iHeight = 0;
        WebElement ele = null;
        while (i < 50) {
            List<WebElement> elements = Browsers.current().findElements(oLocator);
            if (elements.size() > 0) {
                logger.info("手机浏览器滚动" + i + "次," + "找到元素");
                ele = elements.get(0);
                iHeight = ele.getLocation().getY()-offset;
                logger.info("元素的纵向位置向上偏移" + offset +"像素的位置是" + iHeight);
                Browsers.current().executeJScript("window.scrollTo(0," + iHeight + ");");
                break;
            } else {
                iHeight = iHeight + 300;
                Browsers.current().executeJScript("window.scrollTo(0," + iHeight + ");");
                // 滚动后等待500毫秒再查找
                Utility.sleep(500);
            }
            i++;
        }
        return ele;
    }

}
