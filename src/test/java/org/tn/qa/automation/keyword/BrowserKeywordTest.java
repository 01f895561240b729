/*
 * Drives the browser keywords against pages that WebTestBase serves: page(path, html) serves HTML
 * and returns its URL, js runs a script in the current browser. Each test checks the result
 * through the page itself or through shared Reference variables. The test's own browser, under the
 * class's simple name, stays current between tests; drivesBrowsers opens a second one and
 * activates the first again at its end.
 */
package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.openqa.selenium.TimeoutException;
import org.testng.annotations.Test;
import org.tn.qa.automation.component.web.Browsers;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.exception.BrowserException;
import org.tn.qa.automation.param.Reference;

/**
 * The browser keywords on pages served locally.
 */
public class BrowserKeywordTest extends WebTestBase {

	/**
	 * A second alias, so the test's own browser stays open while this one is opened and quit.
	 */
	private static final String ALIAS2 = "BrowserKeywordTest2";

	/**
	 * getBrowserUrl stores the current URL in the variable named by outVar; each call overwrites
	 * "bkt.url".
	 */
	private static Object url() {
		BrowserKeyword.getBrowserUrl(param("outVar", "bkt.url"));
		return Reference.referValue("bkt.url");
	}

	@Test
	public void drivesBrowsers() {
		String sUrl1 = page("/bk1.html", "<html><head><title>one</title></head><body></body></html>");
		String sUrl2 = page("/bk2.html", "<html><head><title>two</title></head><body></body></html>");
		// Opening under an alias makes this browser the current one for the keywords that follow.
		BrowserKeyword.browserOpen(param("alias", ALIAS2, "type", "chrome", "url", sUrl1));
		try {
			BrowserKeyword.browserMaximize(param());
			BrowserKeyword.browserLocate(param("url", sUrl2));
			assertEquals(url(), sUrl2);
			BrowserKeyword.browserBack(param());
			assertEquals(url(), sUrl1);
			BrowserKeyword.browserForward(param());
			assertEquals(url(), sUrl2);
			// The refresh reloads the page, so the window variable set here is gone and reads back
			// null.
			js("window.mark = 1;");
			BrowserKeyword.browserRefresh(param());
			assertNull(js("return window.mark;"));
			BrowserKeyword.browserActivate(param("alias", getClass().getSimpleName()));
			assertTrue(url().toString().endsWith("/blank.html"));
			BrowserKeyword.browserActivate(param("alias", ALIAS2));
			// window.open makes a second window; switchWindow finds it by title "one", and
			// browserClose closes only that window, leaving one handle.
			js("window.open('/bk1.html');");
			BrowserKeyword.switchWindow(param("title", "one"));
			BrowserKeyword.browserClose(param());
			assertEquals(Browsers.current().getWindowHandles().size(), 1);
		} finally {
			// Quit runs in finally, so a failed check still closes the second browser.
			BrowserKeyword.browserQuit(param("alias", ALIAS2));
		}
		try {
			// After quit the alias is gone; activating it throws a BrowserException naming it.
			BrowserKeyword.browserActivate(param("alias", ALIAS2));
			fail("quit browser activated");
		} catch (BrowserException e) {
			assertTrue(e.getMessage().contains(ALIAS2), e.getMessage());
		}
		// Makes the test's own browser current again for the other tests.
		BrowserKeyword.browserActivate(param("alias", getClass().getSimpleName()));
	}

	@Test
	public void switchesWindowsFramesAndAlerts() {
		page("/bk-pop.html", "<html><head><title>popup</title></head><body></body></html>");
		page("/bk-frame.html", "<html><body><p id='p'>inner</p></body></html>");
		BrowserKeyword.browserLocate(param("url", page("/bk-main.html", "<html><head><title>main</title></head><body>"
				+ "<a id='pop' href='#' onclick=\"window.open('/bk-pop.html')\">pop</a>"
				+ "<button id='ask' onclick=\"window.r = confirm('sure?')\">ask</button>"
				+ "<iframe id='f' src='/bk-frame.html'></iframe></body></html>")));
		// The click opens a window and the keyword switches to it, so the title reads "popup".
		WebElementKeyword.elementClickAndSwitch(param("locator", "id::pop"));
		assertEquals(js("return document.title"), "popup");
		// Part of a title, "mai", is enough to find "main".
		BrowserKeyword.switchWindow(param("title", "mai"));
		assertEquals(js("return document.title"), "main");
		js("window.open('/bk-pop.html');");
		BrowserKeyword.switchWindow(param("title", "popup"));
		// Closes the popup and switches back, leaving one window on "main".
		BrowserKeyword.browserCloseAndSwitch(param());
		assertEquals(Browsers.current().getWindowHandles().size(), 1);
		assertEquals(js("return document.title"), "main");

		BrowserKeyword.switchFrame(param("locator", "id::f"));
		assertEquals(js("return document.getElementById('p').textContent"), "inner");
		// An empty locator leaves the frame for the top document.
		BrowserKeyword.switchFrame(param("locator", ""));
		assertEquals(js("return document.title"), "main");

		// confirm returns true when accepted and false when dismissed, and window.r keeps it.
		for (boolean bAccept : new boolean[] { true, false }) {
			WebElementKeyword.elementClick(param("locator", "id::ask"));
			BrowserKeyword.clickAlert(param("isAccept", bAccept));
			assertEquals(js("return window.r"), bAccept);
		}
		// no alert open: nothing happens
		BrowserKeyword.clickAlert(param("isAccept", true));
	}

	@Test
	public void runsScriptsScrollsAndKeys() {
		BrowserKeyword.browserLocate(param("url", page("/bk-long.html", "<html><body style='margin:0;height:5000px'>"
				+ "<input id='k' onkeydown='window.keys = (window.keys || []).concat(event.key)'>"
				+ "<div id='far' style='position:absolute;top:3000px' onclick='window.hit = 1'>far</div></body></html>")));
		// arg1 to arg3 become arguments[0] to [2], so the script returns "abc".
		assertEquals(BrowserKeyword.executeJScript(param("script", "return arguments[0] + arguments[1] + arguments[2];",
				"arg1", "a", "arg2", "b", "arg3", "c")), "abc");
		// Selenium returns whole JavaScript numbers as Long, hence 700L.
		BrowserKeyword.scrollVerticalBar(param("height", 700));
		assertEquals(js("return window.scrollY"), 700L);
		// A height of -1 scrolls to the end: scrollY plus the view height equals the 5000 px body,
		// as its margin is 0.
		BrowserKeyword.scrollVerticalBar(param("height", -1));
		assertEquals(js("return window.scrollY + window.innerHeight"), 5000L);

		js("document.getElementById('k').focus();");
		// Key names are read as Selenium Keys names; the page records event.key, "Enter" and
		// "Escape".
		BrowserKeyword.analogKeyboardInput(param("key", "ENTER"));
		BrowserKeyword.analogKeyboardInput(param("key", "ESCAPE"));
		assertEquals(js("return window.keys.join()"), "Enter,Escape");

		// The element's top is at 3000, so the page stops 50 px above it: 2950; offset 100 gives
		// 3000 - 100 = 2900.
		WebElementKeyword.findElementByScroll(param("locator", "id::far"));
		assertEquals(js("return window.scrollY"), 2950L);
		WebElementKeyword.findElementandScroll(param("locator", "id::far", "offset", 100));
		assertEquals(js("return window.scrollY"), 2900L);
		// The click after scrolling reaches the far div and sets window.hit.
		WebElementKeyword.clickElementByScroll(param("locator", "id::far"));
		assertEquals(js("return window.hit"), 1L);

		BrowserKeyword.browserLocate(param("url", page("/bk-short.html", "<html><body style='margin:0;height:900px'></body></html>")));
		BrowserKeyword.ScrolltoBottom(param());
		assertEquals(js("return window.scrollY + window.innerHeight"), 900L);
	}

	@Test
	public void waitsForElements() {
		BrowserKeyword.browserLocate(param("url", page("/bk-wait.html", "<html><body><p id='gone'>g</p>"
				+ "<p id='shown' style='display:none'>s</p><p id='hidden'>h</p><p id='t'>old</p><script>setTimeout(function() {"
				+ "document.body.appendChild(document.createElement('hr')); document.getElementById('gone').remove();"
				+ "shown.style.display = 'block'; hidden.style.display = 'none'; t.textContent = 'new text'; }, 600);"
				+ "</script></body></html>")));
		// Each wait ends once the script, after 600 ms, adds the hr, removes "gone", swaps the two
		// displays and changes the text.
		BrowserKeyword.waitForElementExist(param("locator", "tagName::hr", "isExist", true));
		BrowserKeyword.waitForElementExist(param("locator", "id::gone", "isExist", false));
		BrowserKeyword.waitForElementVisible(param("locator", "id::shown", "isVisible", true));
		BrowserKeyword.waitForElementVisible(param("locator", "id::hidden", "isVisible", false));
		// "new" is part of "new text"; with isMatched false the wait ends when "old" no longer
		// matches.
		BrowserKeyword.waitForElementText(param("locator", "id::t", "text", "new", "isMatched", true));
		BrowserKeyword.waitForElementText(param("locator", "id::t", "text", "old", "isMatched", false));

		// A smaller max.wait.time lets the missing element's wait run out soon; finally clears it
		// so other waits keep the default.
		System.setProperty("max.wait.time", "1000");
		try {
			BrowserKeyword.waitForElementExist(param("locator", "id::never", "isExist", true));
			fail("waited for a missing element");
		} catch (TimeoutException e) {
			// the wait runs out
		} finally {
			System.clearProperty("max.wait.time");
		}
	}

	@Test
	public void handlesCookies() {
		BrowserKeyword.browserLocate(param("url", page("/bk-cookie.html", "<html><body></body></html>")));
		BrowserKeyword.addCookie(param("key", "bkA", "value", "1"));
		BrowserKeyword.addCookie(param("key", "bkB", "value", "2"));
		// document.cookie lists both, in the order they were added.
		assertEquals(js("return document.cookie"), "bkA=1; bkB=2");
		// The value goes to the variable named by cookieValue.
		BrowserKeyword.getCookieValueByName(param("cookieName", "bkB", "cookieValue", "bkt.cookie"));
		assertEquals(Reference.referValue("bkt.cookie"), "2");
		BrowserKeyword.deleteCookieNamed(param("cookieName", "bkA"));
		assertEquals(js("return document.cookie"), "bkB=2");
		BrowserKeyword.deleteAllCookies(param());
		assertEquals(js("return document.cookie"), "");
		// a cookie that is not set reads null
		BrowserKeyword.getCookieValueByName(param("cookieName", "bkB", "cookieValue", "bkt.cookie"));
		// A missing cookie overwrites the earlier "2" with null.
		assertNull(Reference.referValue("bkt.cookie"));
	}

	@Test
	public void takesSnapshots() {
		File oFolder = new File(Path.getReportSnapshotPath());
		oFolder.mkdirs();
		// Only files that are new after the two keywords count, so earlier snapshots don't matter.
		Set<String> oBefore = new HashSet<String>(Arrays.asList(oFolder.list()));
		BrowserKeyword.browserSnapshot(param());
		BrowserKeyword.browserSnapshot1(param());
		TreeSet<String> oNew = new TreeSet<String>(Arrays.asList(oFolder.list()));
		oNew.removeAll(oBefore);
		assertEquals(oNew.size(), 2, oNew.toString());
		// The sorted names must put the .jpg first and the "snapshot ….png" last, the name form
		// that Logger.logSnapShot also uses; both files must be non-empty.
		assertTrue(oNew.first().endsWith(".jpg") && oNew.last().matches("snapshot .*\\.png"), oNew.toString());
		assertTrue(new File(oFolder, oNew.first()).length() > 0 && new File(oFolder, oNew.last()).length() > 0);
	}
}
