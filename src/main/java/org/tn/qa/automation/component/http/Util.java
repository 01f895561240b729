package org.tn.qa.automation.component.http;

import java.io.File;
import java.util.List;

/** PLACEHOLDER: compiles only; replaced by the real class. */
public class Util {
	public static String readFile(File a) { throw new UnsupportedOperationException("placeholder"); }
	public static List<String> readFileList(File a) { throw new UnsupportedOperationException("placeholder"); }
	public static java.util.ArrayList<HttpParam> getObjectsFormSource(String a) { throw new UnsupportedOperationException("placeholder"); }
}
