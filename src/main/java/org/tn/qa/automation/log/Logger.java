/*
 * Writes the library's log through java.util.logging, one instance per calling class. getLogger
 * takes the caller's class name from a fresh stack trace. Each ILogger method maps its level
 * through Level.toJulLevel into the private log method. logSnapShot saves a screenshot of the
 * browser from Browsers.current() as a timestamped PNG in the report snapshot folder.
 */
package org.tn.qa.automation.log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.tn.qa.automation.component.web.Browsers;
import org.tn.qa.automation.component.web.WebBrowser;
import org.tn.qa.automation.config.Path;

/**
 * The library's logger, written over java.util.logging. Each class gets the logger named after
 * it through {@link #getLogger()}.
 */
public class Logger implements ILogger {

	/**
	 * java.util.logging returns the same named logger for the same name, so every instance made
	 * for one class shares its level and handlers.
	 */
	private java.util.logging.Logger moLogger;

	private Logger(String psName) {
		this.moLogger = java.util.logging.Logger.getLogger(psName);
	}

	/**
	 * Get the logger of the calling class.
	 * @return the logger named after the class that calls this method
	 */
	public static ILogger getLogger() {
		// Element 0 is getLogger itself and element 1 is its caller; a static field in
		// CommonKeyword is named "org.tn.qa.automation.keyword.CommonKeyword". A trace with fewer
		// frames falls back to Logger's own name.
		StackTraceElement[] oStack = new Throwable().getStackTrace();
		String sName = oStack.length > 1 ? oStack[1].getClassName() : Logger.class.getName();
		return new Logger(sName);
	}

	/**
	 * A null error logs the message without a stack trace.
	 */
	private void log(Level poLevel, String psMessage, Throwable poError) {
		moLogger.log(poLevel.toJulLevel(), psMessage, poError);
	}

	@Override
	public void trace(String psMessage) {
		log(Level.TRACE, psMessage, null);
	}

	@Override
	public void debug(String psMessage) {
		log(Level.DEBUG, psMessage, null);
	}

	@Override
	public void info(String psMessage) {
		log(Level.INFO, psMessage, null);
	}

	@Override
	public void info(String psMessage, Throwable poError) {
		log(Level.INFO, psMessage, poError);
	}

	@Override
	public void warn(String psMessage) {
		log(Level.WARN, psMessage, null);
	}

	@Override
	public void warn(String psMessage, Throwable poError) {
		log(Level.WARN, psMessage, poError);
	}

	@Override
	public void error(String psMessage) {
		log(Level.ERROR, psMessage, null);
	}

	@Override
	public void error(String psMessage, Throwable poError) {
		log(Level.ERROR, psMessage, poError);
	}

	@Override
	public void logSnapShot(Level poLevel) {
		WebBrowser oBrowser = Browsers.current();
		// With no open browser it warns and returns; it throws nothing.
		if (oBrowser == null) {
			log(Level.WARN, "没有打开的浏览器，无法截图。", null);
			return;
		}
		File oScreenshot = ((TakesScreenshot) oBrowser.currentDriver()).getScreenshotAs(OutputType.FILE);
		// The folder path is joined directly, so it must end in a separator. Two shots in the same
		// millisecond get one name, and the later copy replaces the earlier.
		String sPath = Path.getReportSnapshotPath() + "snapshot "
				+ new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS").format(new Date()) + ".png";
		try {
			FileUtils.copyFile(oScreenshot, new File(sPath));
			log(poLevel, "截图: " + sPath, null);
		} catch (IOException e) {
			// A failed copy is logged at ERROR with its cause, not at poLevel, and is not
			// rethrown.
			log(Level.ERROR, "截图保存失败: " + sPath, e);
		}
	}
}
