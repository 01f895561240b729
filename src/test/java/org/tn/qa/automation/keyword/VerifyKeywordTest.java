/*
 * Loads one page with checkboxes, a hidden div, a text paragraph, a three-option select and a
 * button that opens an alert, then checks each VerifyKeyword method both ways. The first test
 * passes each keyword the page's real state, and the second passes a state that differs and
 * expects VerifyException. "matched" gives the expected outcome of a comparison. "mode" chooses
 * how text is compared: the asserts show 精确匹配 needing the whole text, 模糊匹配 accepting a part and
 * 正则表达式匹配 taking a pattern.
 */
package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import static org.testng.Assert.expectThrows;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.tn.qa.automation.exception.VerifyException;

/**
 * The verify keywords pass when the page is in the stated state and throw VerifyException
 * when it differs.
 */
public class VerifyKeywordTest extends WebTestBase {

	/**
	 * TestNG runs the base class's openBrowser first, so the browser and page server exist when
	 * this page is loaded.
	 */
	@BeforeClass
	public void openPage() {
		BrowserKeyword.browserLocate(param("url", page("/verify.html", "<html><head><title>verify</title></head><body>"
				+ "<input id='on' type='checkbox' value='v1' checked><input id='off' type='checkbox' disabled>"
				+ "<div id='hid' style='display:none'>hidden</div><p id='txt'>Order 42 paid</p>"
				+ "<select id='sel'><option>Alpha</option><option>Beta</option><option>Gamma</option></select>"
				+ "<button id='alert' onclick=\"alert('Saved 3 rows')\">save</button></body></html>")));
	}

	@Test
	public void verifyKeywordsPassOnTheStatedState() {
		VerifyKeyword.verifyElementVisible(param("locator", "id::txt", "isVisible", "true"));
		VerifyKeyword.verifyElementVisible(param("locator", "id::hid", "isVisible", "false"));
		VerifyKeyword.verifyElementEnabled(param("locator", "id::on", "isEnabled", "true"));
		VerifyKeyword.verifyElementEnabled(param("locator", "id::off", "isEnabled", "false"));
		VerifyKeyword.verifyElementSelected(param("locator", "id::on", "isSelected", "true"));
		VerifyKeyword.verifyElementSelected(param("locator", "id::off", "isSelected", "false"));
		VerifyKeyword.verifyElementExisted(param("locator", "id::txt", "isExisted", "true"));
		// An element that is absent passes when isExisted is false.
		VerifyKeyword.verifyElementExisted(param("locator", "id::none", "isExisted", "false"));
		VerifyKeyword.verifyElementText(param("locator", "id::txt", "text", "Order 42 paid", "mode", "精确匹配", "matched", "true"));
		// "42" is only a part of "Order 42 paid", which 模糊匹配 accepts but 精确匹配 rejects, as the
		// check two lines below shows.
		VerifyKeyword.verifyElementText(param("locator", "id::txt", "text", "42", "mode", "模糊匹配", "matched", "true"));
		VerifyKeyword.verifyElementText(param("locator", "id::txt", "text", "Order \\d+ paid", "mode", "正则表达式匹配", "matched", "true"));
		// The whole text must equal the expected one in the exact mode, so a part of it does not match.
		VerifyKeyword.verifyElementText(param("locator", "id::txt", "text", "42", "mode", "精确匹配", "matched", "false"));
		VerifyKeyword.verifyElementAttribute(param("locator", "id::on", "attribute", "value", "value", "v1", "mode", "精确匹配", "matched", "true"));
		// "check" is a part of the type value "checkbox".
		VerifyKeyword.verifyElementAttribute(param("locator", "id::on", "attribute", "type", "value", "check", "mode", "模糊匹配", "matched", "true"));
		// an attribute the element does not have matches nothing
		VerifyKeyword.verifyElementAttribute(param("locator", "id::txt", "attribute", "data-none", "value", "x", "mode", "模糊匹配", "matched", "false"));
		VerifyKeyword.verifyCurrentUrl(param("url", "/verify.html", "mode", "模糊匹配", "matched", "true"));
		// The server's port changes from run to run, so the pattern allows any digits there.
		VerifyKeyword.verifyCurrentUrl(param("url", "http://127\\.0\\.0\\.1:\\d+/verify\\.html", "mode", "正则表达式匹配", "matched", "true"));
		// The current URL also holds the scheme, host and port, so the bare path is not an exact
		// match and matched "false" passes.
		VerifyKeyword.verifyCurrentUrl(param("url", "/verify.html", "mode", "精确匹配", "matched", "false"));
		// Options compare without letter case; with several texts, split at ";", by position.
		VerifyKeyword.verifyComboSelectOption(param("locator", "id::sel", "text", "beta", "matched", "true"));
		VerifyKeyword.verifyComboSelectOption(param("locator", "id::sel", "text", "Alpha;Beta", "matched", "true"));
		// No option reads "Delta", so matched "false" passes.
		VerifyKeyword.verifyComboSelectOption(param("locator", "id::sel", "text", "Delta", "matched", "false"));

		// The click opens an alert that stays open until clickAlert answers it.
		WebElementKeyword.elementClick(param("locator", "id::alert"));
		try {
			VerifyKeyword.verifyAlertText(param("text", "Saved 3 rows", "mode", "精确匹配", "matched", "true"));
			VerifyKeyword.verifyAlertText(param("text", "Saved", "mode", "模糊匹配", "matched", "true"));
		} finally {
			// Accepting the alert in finally closes it even when a check fails, so the page can be
			// used again.
			BrowserKeyword.clickAlert(param("isAccept", "true"));
		}
	}

	@Test
	public void verifyKeywordsThrowWhenTheStateDiffers() {
		expectThrows(VerifyException.class, () -> VerifyKeyword.verifyElementVisible(param("locator", "id::hid", "isVisible", "true")));
		expectThrows(VerifyException.class, () -> VerifyKeyword.verifyElementEnabled(param("locator", "id::off", "isEnabled", "true")));
		expectThrows(VerifyException.class, () -> VerifyKeyword.verifyElementSelected(param("locator", "id::off", "isSelected", "true")));
		expectThrows(VerifyException.class, () -> VerifyKeyword.verifyElementExisted(param("locator", "id::none", "isExisted", "true")));
		expectThrows(VerifyException.class, () -> VerifyKeyword.verifyElementText(
				param("locator", "id::txt", "text", "Order", "mode", "精确匹配", "matched", "true")));
		// The value "v1" does match, so an expected "false" is the failure here.
		expectThrows(VerifyException.class, () -> VerifyKeyword.verifyElementAttribute(
				param("locator", "id::on", "attribute", "value", "value", "v1", "mode", "精确匹配", "matched", "false")));
		expectThrows(VerifyException.class, () -> VerifyKeyword.verifyCurrentUrl(param("url", "/other", "mode", "模糊匹配", "matched", "true")));
		// Positions differ: "Beta" is not the first option nor "Alpha" the second.
		expectThrows(VerifyException.class, () -> VerifyKeyword.verifyComboSelectOption(
				param("locator", "id::sel", "text", "Beta;Alpha", "matched", "true")));
		// A missing alert fails whatever matched says.
		expectThrows(VerifyException.class, () -> VerifyKeyword.verifyAlertText(param("text", "x", "mode", "模糊匹配", "matched", "false")));
	}
}
