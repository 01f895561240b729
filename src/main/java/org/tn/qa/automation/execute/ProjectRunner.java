package org.tn.qa.automation.execute;

import org.tn.qa.automation.config.Settings;

/**
 * Runs a test project: tells the keywords where the project's files are.
 */
public class ProjectRunner {

	/**
	 * @return the folder of the test project, from the setting project.path
	 */
	public static String getProjectPath() {
		// ElementLocator appends map paths such as /maps/login.xml straight onto this value.
		return Settings.get("project.path");
	}
}
