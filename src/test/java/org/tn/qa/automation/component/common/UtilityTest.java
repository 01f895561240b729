/*
 * Checks the text helpers of Utility: list parsing, membership, bracket and quote removal, integer
 * comparison words, sleep, and each comparison mode of stringCompared, named by its Chinese word.
 */
package org.tn.qa.automation.component.common;

import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

public class UtilityTest {

	@Test
	public void stringHelpers() {
		// Brackets, tabs and line breaks are dropped and the rest split on the comma.
		Assert.assertEquals(Utility.getArraysFromString("[\n\t\t\tpen,\n\t\t\tink]", ","), List.of("pen", "ink"));
		Assert.assertTrue(Utility.isIn("ink", new String[] { "pen", "ink" }));
		Assert.assertFalse(Utility.isIn("cap", new String[] { "pen", "ink" }));
		// Every bracket goes, inner ones too; the next line removes every quote likewise.
		Assert.assertEquals(Utility.removeBracket("[a[b]]"), "ab");
		Assert.assertEquals(Utility.removeStringQuotation("\"a\"b\""), "ab");
		Assert.assertEquals(Utility.removeBeginEndQuotation("\"dog\""), "dog");
		// Only a quote at both ends is removed; an unmatched one stays.
		Assert.assertEquals(Utility.removeBeginEndQuotation("dog\""), "dog\"");
		// The result is a Chinese word: equal, greater or less.
		Assert.assertEquals(Utility.getIntCompared(3, 3), "等于");
		Assert.assertEquals(Utility.getIntCompared(4, 3), "大于");
		Assert.assertEquals(Utility.getIntCompared(2, 3), "小于");
		long lStart = System.currentTimeMillis();
		Utility.sleep(50);
		// The sleep lasts at least the given 50 ms.
		Assert.assertTrue(System.currentTimeMillis() - lStart >= 50);
	}

	@Test
	public void stringCompared() {
		Assert.assertTrue(Utility.stringCompared("pen", "pen", "精确匹配"));
		// In exact match, "String.Null" stands for null and "String.Empty" for "".
		Assert.assertTrue(Utility.stringCompared(null, "String.Null", "精确匹配"));
		Assert.assertTrue(Utility.stringCompared("", "String.Empty", "精确匹配"));
		// Fuzzy match passes when the text contains the expected value.
		Assert.assertTrue(Utility.stringCompared("order-42", "42", "模糊匹配"));
		Assert.assertTrue(Utility.stringCompared("order-42", "order-\\d+", "正则表达式匹配"));
		// the whole text must match
		Assert.assertFalse(Utility.stringCompared("order-42", "\\d+", "正则表达式匹配"));
		// the order modes compare text, not numbers
		Assert.assertFalse(Utility.stringCompared("10", "9", "大于"));
		Assert.assertTrue(Utility.stringCompared("10", "9", "小于"));
		Assert.assertTrue(Utility.stringCompared("b", "b", "大于等于"));
		Assert.assertTrue(Utility.stringCompared("a", "b", "小于等于"));
		// an unknown mode checks nothing
		Assert.assertTrue(Utility.stringCompared("a", "b", "近似"));
	}
}
