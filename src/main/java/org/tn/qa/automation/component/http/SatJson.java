package org.tn.qa.automation.component.http;

import java.util.List;

/** PLACEHOLDER: compiles only; replaced by the real class. */
public class SatJson {
	public SatJson(String psJson) { throw new UnsupportedOperationException("placeholder"); }
	public String getResult() { throw new UnsupportedOperationException("placeholder"); }
	public boolean setValueByXpath(String a, String b, boolean c) { throw new UnsupportedOperationException("placeholder"); }
	public boolean addElementByXpath(String a, String b, boolean c) { throw new UnsupportedOperationException("placeholder"); }
	public boolean copyAndSetJsonValueByXpath(String a, String b) { throw new UnsupportedOperationException("placeholder"); }
	public String getValueByXpath(String a) { throw new UnsupportedOperationException("placeholder"); }
	public List<Object> getValuesByXpathNoQuotation(String a) { throw new UnsupportedOperationException("placeholder"); }
	public Object getValuesByComparedValue(String a, String b, Object c, boolean d) { throw new UnsupportedOperationException("placeholder"); }
	public Object getValueByComparedValue(String a, String b, Object c, boolean d) { throw new UnsupportedOperationException("placeholder"); }
	public String getValueByJsonPath(String a) { throw new UnsupportedOperationException("placeholder"); }
	public void verifyValueByXpath(String a, String b, boolean c) { throw new UnsupportedOperationException("placeholder"); }
	public boolean matchJson(String a, String b) { throw new UnsupportedOperationException("placeholder"); }
}
