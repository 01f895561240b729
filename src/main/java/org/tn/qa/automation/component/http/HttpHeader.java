/*
 * Holds HTTP headers as a name-to-value map, parsed from one string and written back in that same
 * line format by toString.
 */
package org.tn.qa.automation.component.http;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeader {
	private Map<String, String> moHeaders = new HashMap<String, String>();

	public HttpHeader(String psHeader) {
		// header lines are separated by the literal text "\r\n"
		String[] sHeaders = psHeader.split("\\\\r\\\\n");
		for (String sHeader : sHeaders) {
			// Lines without a colon are dropped; splitting at the first colon lets values keep
			// later colons, so "Host: a:80" gives key "Host" and value "a:80".
			int iIndex = sHeader.indexOf(':');
			if (iIndex != -1) {
				String sKey = sHeader.substring(0, iIndex).trim();
				String sValue = sHeader.substring(iIndex + 1).trim();
				// A repeated name keeps its last value, and names are matched case-sensitively.
				moHeaders.put(sKey, sValue);
			}
		}
	}

	public boolean containsKey(String psKey) {
		return moHeaders.containsKey(psKey);
	}

	public void add(String psKey, String psValue) {
		moHeaders.put(psKey, psValue);
	}

	public void remove(String psKey) {
		moHeaders.remove(psKey);
	}

	public String get(String psKey) {
		return moHeaders.get(psKey);
	}

	public Set<String> keys() {
		return moHeaders.keySet();
	}

	public void clear() {
		moHeaders.clear();
	}

	@Override
	public String toString() {
		StringBuffer sReturn = new StringBuffer();
		// HashMap order may differ from input order; each line ends with the same literal
		// separator the constructor splits on, so the output parses back.
		for (String sKey : moHeaders.keySet()) {
			sReturn.append(sKey).append(": ").append(moHeaders.get(sKey)).append("\\r\\n");
		}
		return sReturn.toString();
	}

}
