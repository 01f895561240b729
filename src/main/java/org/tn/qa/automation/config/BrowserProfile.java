package org.tn.qa.automation.config;

/**
 * The Firefox profile and binary that browsers are started with.
 */
public class BrowserProfile {

	/**
	 * @return the folder of the Firefox profile to use, "" when none
	 */
	public String getDefaultProfile() {
		return Settings.get("firefox.profile");
	}

	public String getFirefoxBinInstallPath() {
		// This is "" when the setting is absent, as Settings.get gives.
		return Settings.get("firefox.bin.path");
	}
}
