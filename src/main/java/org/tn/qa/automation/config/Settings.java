package org.tn.qa.automation.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The library's settings: automation.properties on the class path, each key overridden by a
 * system property of the same name.
 */
public class Settings {

	private static final String SETTINGS_FILE = "automation.properties";

	private static Properties moProperties = load();

	private static Properties load() {
		Properties oProperties = new Properties();
		try (InputStream oIn = Settings.class.getClassLoader().getResourceAsStream(SETTINGS_FILE)) {
			// A missing file is not an error; every key then comes from a system property or reads
			// as "".
			if (oIn != null) {
				oProperties.load(oIn);
			}
		} catch (IOException e) {
			throw new RuntimeException("Failed to read settings file <" + SETTINGS_FILE + ">", e);
		}
		return oProperties;
	}

	/**
	 * Get a setting.
	 * @param psKey the key of the setting
	 * @return the system property of that name if set, else the value in the settings file, else ""
	 */
	public static String get(String psKey) {
		// The trim applies to both sources, so " 500 " reads as "500".
		return System.getProperty(psKey, moProperties.getProperty(psKey, "")).trim();
	}

	/**
	 * Get a setting that is a number.
	 * @param psKey the key of the setting
	 * @return the number the setting holds
	 */
	static long getLong(String psKey) {
		try {
			return Long.parseLong(get(psKey));
		} catch (NumberFormatException e) {
			// An absent setting fails here too, since "" is not a number.
			throw new RuntimeException("Setting <" + psKey + "> is not a number: " + get(psKey), e);
		}
	}
}
