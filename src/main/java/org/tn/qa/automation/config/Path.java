package org.tn.qa.automation.config;

import java.io.File;

/**
 * The paths of drivers, programs and report folders, read from the settings.
 */
public class Path {

	public static String getChromeDriverPath() {
		return Settings.get("chromedriver.path");
	}

	public static String getIEDriverPath() {
		return Settings.get("iedriver.path");
	}

	/**
	 * @return the AutoIt program that kills browsers and other programs by name
	 */
	public static String getKillAllPath() {
		return Settings.get("killall.path");
	}

	/**
	 * @return the folder of native libraries (the SAP GUI's JACOB dll)
	 */
	public static String getAppLibPath() {
		return Settings.get("applib.path");
	}

	/**
	 * @return the AutoIt program that fills a file selection window
	 */
	public static String getUploadFileAu3Path() {
		return Settings.get("uploadfile.au3.path");
	}

	/**
	 * @return the known hosts file that holds the host keys of trusted SSH servers
	 */
	public static String getKnownHostsPath() {
		return Settings.get("ssh.known.hosts");
	}

	/**
	 * @return the folder of report snapshots, ending with a separator
	 */
	public static String getReportSnapshotPath() {
		String sPath = Settings.get("report.snapshot.path");
		// Either "/" or the platform separator is accepted, so "C:/snap/" stays as it is. On
		// Windows "reports" becomes "reports\". An empty setting becomes the separator alone.
		if (!sPath.endsWith("/") && !sPath.endsWith(File.separator)) {
			sPath += File.separator;
		}
		return sPath;
	}
}
