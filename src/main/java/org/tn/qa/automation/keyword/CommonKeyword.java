package org.tn.qa.automation.keyword;

import org.tn.qa.automation.execute.Parameter;

/** PLACEHOLDER: compiles only; replaced by the real class. */
public class CommonKeyword {
	public static void validateNetwork(String a, boolean b) { throw new UnsupportedOperationException("placeholder"); }
	public static void base64Encode(Parameter a) { throw new UnsupportedOperationException("placeholder"); }
	public static void base64Decode(Parameter a) { throw new UnsupportedOperationException("placeholder"); }
	public static boolean isStringCompare(String a, String b, String c) { throw new UnsupportedOperationException("placeholder"); }
}
