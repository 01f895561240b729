package org.tn.qa.automation;

import org.tn.qa.automation.execute.Parameter;

/**
 * Builds the Parameter of a keyword call in the tests.
 */
public class Params {

	/**
	 * Build a Parameter from name, value pairs.
	 */
	public static Parameter param(Object... poPairs) {
		Parameter oParam = new Parameter();
		// Arguments alternate name and value. An odd count throws ArrayIndexOutOfBoundsException,
		// and a name that is not a String throws ClassCastException.
		for (int i = 0; i < poPairs.length; i += 2) {
			oParam.setParam((String) poPairs[i], poPairs[i + 1]);
		}
		return oParam;
	}
}
