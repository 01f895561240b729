package org.tn.qa.automation.config;

/**
 * The times that browser actions wait, in milliseconds. The stable time may be changed while a
 * test runs.
 */
public class RuntimeSetting {

	/**
	 * This is read once, when the class loads, and later changes go through setStableTime. A
	 * missing or non-numeric setting fails the class loading.
	 */
	private static long mlStableTime = Settings.getLong("stable.time");

	/**
	 * @return how long a browser action lasts at least, so the page can settle
	 */
	public static long getStableTime() {
		return mlStableTime;
	}

	public static void setStableTime(long plStableTime) {
		mlStableTime = plStableTime;
	}

	/**
	 * @return how long a search or a wait for an element goes on
	 */
	public static long getMaxWaitTime() {
		// Unlike the stable time, this is read from Settings on each call.
		return Settings.getLong("max.wait.time");
	}

	/**
	 * @return the pause between two tries of a search or a wait
	 */
	public static long getInterval() {
		return Settings.getLong("interval");
	}
}
