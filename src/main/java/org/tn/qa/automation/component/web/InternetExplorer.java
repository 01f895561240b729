/*
 * Starts Internet Explorer with up to five tries. Each try runs BrowserOpen on its own
 * single-thread executor and waits up to 60 seconds for it; the first success returns from the
 * constructor, and after five failures the last exception is thrown inside a BrowserException, so
 * the worst case is about five minutes.
 */
package org.tn.qa.automation.component.web;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerDriverService;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.exception.BrowserException;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.BrowserType;

/**
 * Internet Explorer web browser.
 */
public class InternetExplorer extends WebBrowser {

	private static ILogger logger = Logger.getLogger();

	public InternetExplorer() {
		int iCount = 5;
		Exception exception = null;
		while (iCount > 0) {
			try {
				int timeout = 60;

				ExecutorService executor = Executors.newSingleThreadExecutor();
				Boolean result = false;
				Future<Boolean> future = executor.submit(new BrowserOpen());

				try {
					result = future.get(timeout, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Cancelling with interruption lets BrowserOpen see the interrupt and quit a
					// driver that arrives after the wait ended.
					future.cancel(true);
					throw e;
				} catch (ExecutionException e) {
					future.cancel(true);
					throw e;
				} catch (TimeoutException e) {
					future.cancel(true);
					throw e;
				} finally {
					// shutdownNow in finally frees the executor thread on every outcome, success
					// included.
					executor.shutdownNow();
				}

				return;
			} catch (Exception e) {
				exception = e;
				logger.warn("Failed to open Internet Explorer, retry count:" + iCount, e);
				iCount--;
			}
		}
		throw new BrowserException("Failed to start IE.", exception);
	}

	/**
	 * Inner class, so call() writes the enclosing browser's driver and mType fields directly; they
	 * are set only once the driver exists and the thread was not interrupted.
	 */
	class BrowserOpen implements Callable<Boolean> {
		public BrowserOpen() {
		}

		public Boolean call() {
			System.setProperty("webdriver.ie.driver", Path.getIEDriverPath());

			// usingAnyFreePort lets each try's driver server pick an unused port.
			InternetExplorerDriverService service = new InternetExplorerDriverService.Builder().usingAnyFreePort()
					.build();

			DesiredCapabilities capabilities = DesiredCapabilities.internetExplorer();
			capabilities.setCapability("ignoreProtectedModeSettings", true);
			capabilities.setCapability("unexpectedAlertBehaviour", "accept");

			InternetExplorerDriver oDriver = new InternetExplorerDriver(service, capabilities);
			// A try that timed out was cancelled: its late driver is quit, not kept.
			if (Thread.currentThread().isInterrupted()) {
				oDriver.quit();
				return false;
			}
			driver = oDriver;

			mType = BrowserType.IE;

			return true;
		}
	}
}
