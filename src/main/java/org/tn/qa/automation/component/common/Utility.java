package org.tn.qa.automation.component.common;

import java.util.Arrays;
import java.util.List;

public class Utility {
	// temp string
	private static final String Quotation = "\"";
	private static final String LeftBracket = "[";
	private static final String rightBracket = "]";

	/**
	 * Sleep.
	 * 
	 * @param ms
	 */
	public static void sleep(long ms) {
		try {
			// Interruption ends the sleep early and is not passed on to the caller.
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
		}
	}

	/**
	 * remove string(@param targetedString)'s all "" symbol
	 * */
	public static String removeStringQuotation(String targetedString) {
		targetedString = targetedString.replace(Quotation, "");
		return targetedString;
	}
	
	/**
	 * @param targetedString
	 *            the target string, for example "dog".
	 * @return result string; if original is "boy" (with quotation marks at
	 *         both ends), then return boy; otherwise the original string is
	 *         returned unchanged
	 * */
	public static String removeBeginEndQuotation(String targetedString) {
		// A string that is only one quote character both starts and ends with it, so substring(1,
		// 0) throws. Input needs length 2 or more to be stripped.
		if (targetedString.startsWith(Quotation)
				&& targetedString.endsWith(Quotation)) {
			int qLength = Quotation.length();
			targetedString = targetedString.substring(qLength,
					targetedString.length() - qLength);
		}
		return targetedString;
	}

	/**
	 * replace removes every '[' or ']' anywhere, not just the outer pair. For example "[a[b]]"
	 * becomes "ab".
	 */
	public static String removeBracket(String targetedString) {
		if (targetedString.startsWith(LeftBracket))
			targetedString = targetedString.replace(LeftBracket, "");
		if (targetedString.endsWith(rightBracket))
			targetedString = targetedString.replace(rightBracket, "");
		return targetedString;
	}

	/**
	 * 判断字符串是否在字符串数组中
	 * 
	 * @param str
	 * @param strs
	 * @return
	 */
	public static boolean isIn(String str, String[] strs) {
		for (int i = 0; i < strs.length; i++) {
			// A null element in strs throws; a null str just never matches.
			if (strs[i].equals(str)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * int比较，随笔
	 * 
	 * @param actualValue
	 *            value
	 * @return
	 */
	public static String getIntCompared(int actualValue, int expectedValue) {
		String result_act = "等于";
		if (actualValue == expectedValue) {
			result_act = "等于";
		} else if (actualValue > expectedValue) {
			result_act = "大于";
		} else {
			result_act = "小于";
		}
		return result_act;
	}
	

	/**
	 * String比较，随笔
	 * 
	 * @param actualValue
	 *            String Value
	 * @param sMode
	 *            compare mode
	 * @return Boolean
	 */
	public static Boolean stringCompared(String actualValue, String expectedValue, String sMode) {
		Boolean bIsMatched = true;

		// "String.Null" and "String.Empty" are sentinel expected values that test for a null or
		// empty actual value. Any unknown mode leaves the result true.
		if (sMode.equals("精确匹配")) {
			if (expectedValue.equals("String.Null")) {
				bIsMatched = (actualValue == null);
			} else if (expectedValue.equals("String.Empty")) {
				bIsMatched = (actualValue.length() == 0);
			} else {
				bIsMatched = actualValue.equals(expectedValue);
			}
		} else if (sMode.equals("模糊匹配")) {
			bIsMatched = actualValue.contains(expectedValue);
		} else if (sMode.equals("正则表达式匹配")) {
			bIsMatched = actualValue.matches(expectedValue);
		} else if (sMode.equals("大于")) {
			// compareTo is lexicographic by character, so "10" is less than "9"; these modes do
			// not compare numerically.
			int res = actualValue.compareTo(expectedValue);
			bIsMatched = res > 0;
		}else if(sMode.equals("小于")) {
			int res = actualValue.compareTo(expectedValue);
			bIsMatched = res < 0;
		}else if(sMode.equals("大于等于")){
			int res = actualValue.compareTo(expectedValue);
			bIsMatched = res >= 0;
		}else if(sMode.equals("小于等于")){
			int res = actualValue.compareTo(expectedValue);
			bIsMatched = res <= 0;
		}
		return bIsMatched;
	}

	/**
	 * 通过字符串获得各个项的数值
	 * 
	 * @param srcString
	 * @param seperator
	 * @return
	 */
	public static List<String> getArraysFromString(String srcString,
			String seperator) {
		// Strips the line break and tabs that DBResult.getCellSet puts in front of each value.
		if (srcString.contains("\n\t\t\t"))
			srcString = srcString.replace("\n\t\t\t", "");
		srcString = removeBracket(srcString);
		// split takes a regex, so separators such as "|" or "." need escaping, and trailing empty
		// items are dropped. The list from asList has a fixed size.
		String[] strArrays = srcString.split(seperator);
		return Arrays.asList(strArrays);
	}
}
