package org.tn.qa.automation.log;

/**
 * Log levels of the keyword library, from the finest to the most severe.
 */
public enum Level {
	/**
	 * TRACE and DEBUG map below INFO, so java.util.logging's default INFO threshold hides them.
	 */
	TRACE(java.util.logging.Level.FINER),
	DEBUG(java.util.logging.Level.FINE),
	INFO(java.util.logging.Level.INFO),
	WARN(java.util.logging.Level.WARNING),
	ERROR(java.util.logging.Level.SEVERE);

	/**
	 * This is reached only through the package-private toJulLevel, so code outside the log package
	 * deals with Level alone.
	 */
	private java.util.logging.Level moJulLevel;

	private Level(java.util.logging.Level poJulLevel) {
		this.moJulLevel = poJulLevel;
	}

	/**
	 * The java.util.logging level that this level writes at.
	 */
	java.util.logging.Level toJulLevel() {
		return moJulLevel;
	}
}
