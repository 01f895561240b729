package org.tn.qa.automation.component.web;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.BrowserType;

/**
 * Browser container. The browser is managed by this class. If you want to get a
 * WebBrowser instance, you should call current method, otherwise call
 * create method to get one. current returns null when no browsers
 * have been created yet.
 */
public class Browsers {
	
	private static final String KILL_CMD = "TASKKILL /F /IM IEDriverServer.exe /IM iexplore.exe /IM firefox.exe /T";
	
	private static ILogger logger = Logger.getLogger();

	/**
	 * After create or activate(alias), activeAlias is a key in browsers and activeBrowser is its
	 * value. Otherwise both are null.
	 */
	private static String activeAlias = null;

	private static WebBrowser activeBrowser = null;

	private static Map<String, WebBrowser> browsers = new HashMap<String, WebBrowser>();

	/**
	 * Get current active web browser instance.
	 * 
	 * @return Current active web browser instance.
	 */
	public static WebBrowser current() {
		return activeBrowser;
	}

	/**
	 * Check if there exists a web browser instance with specified alias.
	 * 
	 * @param alias
	 *            Specified alias.
	 * @return True: exist, False: not exist.
	 */
	public static boolean isExist(String alias) {
		return browsers.containsKey(alias);
	}

	/**
	 * Create a web browser instance with specified browser type.
	 * 
	 * @param alias
	 *            Specified alias.
	 * @param type
	 *            Specified type.
	 * @return A Web browser instance.
	 */
	public static WebBrowser create(String alias, BrowserType type) {
		return create(alias,type,null);
	}
	
	/**
	 * Create a web browser instance with specified browser type and userAgent string.
	 * 
	 * @param alias
	 *            Specified alias.
	 * @param type
	 *            Specified type.
	 * @param userAgent
	 *            Specified userAgent string.
	 * @return A Web browser instance.
	 */
	public static WebBrowser create(String alias, BrowserType type,String userAgent){
		// Reusing an alias quits the old browser before the new one takes its place.
		if (isExist(alias)) {
			logger.warn("Browser with alias <" + alias + "> is already exist.");
			remove(alias);
		}

		WebBrowser browser = null;
		// A null type falls back to Firefox.
		if (type == null) {
			type = BrowserType.Firefox;
		}

		switch (type) {
		case IE:
			browser = new InternetExplorer();
			break;
		case Firefox:
			// The user agent is applied only for Firefox. Null or empty keeps the default profile,
			// and other types ignore it.
			if(userAgent != null && !userAgent.equals("")){
				logger.info("伪装浏览器版本为:" + userAgent);
				browser = new Firefox(userAgent);			
			}else{
			    browser = new Firefox();
			}					
			break;
		case Chrome:
			browser = new Chrome();
			break;
		case Opera:
			browser = new Opera();
			break;
		case Safari:
			browser = new Safari();
			break;
		default:
			break;
		}

		activate(alias, browser);

		return browser;
	}

	/**
	 * Remove a web browser instance with specified alias.
	 * 
	 * @param alias
	 *            The alias of the web browser instance.
	 */
	public static void remove(String alias) {
		if (isExist(alias)) {
			try {
				// The entry leaves the map before quit runs, so it is gone even when quit throws.
				// Such errors are discarded.
				browsers.remove(alias).quit();
			} catch (Exception e) {
			}
		}
		// Removing the active browser leaves none active. No other browser is picked in its place.
		if (!isExist(activeAlias)) {
			activeAlias = null;
			activeBrowser = null;
		}
	}

	/**
	 * Activate a specified web browser instance.
	 * 
	 * @param alias
	 *            The alias of the web browser instance.
	 * @param browser
	 *            a web browser instance.
	 */
	private static void activate(String alias, WebBrowser browser) {
		browsers.put(alias, browser);
		activeAlias = alias;
		activeBrowser = browser;	
	}

	/**
	 * Change the active web instance and return it.
	 * 
	 * @param alias
	 *            Alias of the web instance.
	 * @return Active web instance, null if alias can not be found.
	 */
	public static WebBrowser activate(String alias) {
		// An unknown alias leaves the active browser unchanged.
		if (isExist(alias)) {
			activeAlias = alias;
			activeBrowser = browsers.get(alias);
			return activeBrowser;
		}
		return null;
	}

	/**
	 * Kills the chrome, firefox and iexplore processes and forgets all browsers without calling
	 * quit. The registry is cleared only if the kill-all executable ran without exception.
	 */
	public static void killAll() {
		String killAllPath = Path.getKillAllPath();
		try {
			AutoIt.exeAu3(killAllPath,"chrome.exe","firefox.exe","iexplore.exe");
			logger.info("Execute the killAll file: " + killAllPath);
			// Clean up all the active web drivers stored in memory after close
			// the opened browsers.
			activeAlias = null;
			activeBrowser = null;
			browsers.clear();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		} catch (IOException e) {
			logger.error("Failed to execute the killAll file: " + killAllPath, e);
		} catch (InterruptedException e) {
			logger.error("Failed to execute the killAll file: " + killAllPath, e);
		}
	}

}
