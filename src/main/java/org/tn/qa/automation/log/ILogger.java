package org.tn.qa.automation.log;

/**
 * The logger every keyword and component writes through.
 */
public interface ILogger {

	/**
	 * This is the finest level. Logger writes it at FINER, which the default java.util.logging
	 * configuration does not show.
	 */
	void trace(String psMessage);

	void debug(String psMessage);

	void info(String psMessage);

	void info(String psMessage, Throwable poError);

	void warn(String psMessage);

	void warn(String psMessage, Throwable poError);

	void error(String psMessage);

	void error(String psMessage, Throwable poError);

	/**
	 * Save a screenshot of the current browser into the report snapshot folder and log its path at
	 * the given level.
	 * @param poLevel the level the path is logged at
	 */
	void logSnapShot(Level poLevel);
}
