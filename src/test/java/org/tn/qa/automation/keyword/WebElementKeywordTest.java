/*
 * Serves one page whose handlers record events in the paragraph "log" and count clicks in window
 * variables, then drives WebElementKeyword against it. Each test calls open to reload the page, so
 * logs and counters start empty. Tests cover plain actions, checkbox and radio clicks that happen
 * only on a changed state, clicks that depend on a second element being shown or present, and the
 * stable time each action lasts. Results are read back with js, and JavaScript numbers arrive as
 * Long.
 */
package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import org.testng.annotations.Test;
import org.tn.qa.automation.config.RuntimeSetting;

/**
 * Acting on page elements, with WebObject's stable wait and Select.setSelected.
 */
public class WebElementKeywordTest extends WebTestBase {

	/**
	 * log appends a word and a space to the paragraph, and count raises a window counter, which is
	 * undefined until its first call.
	 */
	private static final String PAGE = "<html><body><script>function log(s) { document.getElementById('log').textContent += s + ' '; }"
			+ "function count(s) { window[s] = (window[s] || 0) + 1; }</script><p id='log'></p>"
			+ "<button id='b' onclick=\"log('click')\" oncontextmenu=\"log('context'); return false\" ondblclick=\"log('dbl')\">b</button>"
			+ "<p id='m' onmouseover=\"log('over')\">m</p><p id='src' onmousedown=\"log('down')\">src</p>"
			+ "<p id='dst' onmouseup=\"log('up')\">dst</p><input id='t' value='old'>"
			+ "<input type='checkbox' class='c' onclick=\"count('checks')\" checked><input type='checkbox' class='c' onclick=\"count('checks')\">"
			+ "<input type='radio' name='g' id='r1' onclick=\"count('radios')\" checked><input type='radio' name='g' id='r2' onclick=\"count('radios')\">"
			+ "<select id='s'><option>A</option><option>B</option><option>C</option></select>"
			+ "<p id='hid' style='display:none'>h</p><button id='go' onclick=\"count('clicks')\">go</button></body></html>";

	private static void open() {
		BrowserKeyword.browserLocate(param("url", page("/wek.html", PAGE)));
	}

	@Test
	public void actsOnElements() {
		open();
		WebElementKeyword.elementClick(param("locator", "id::b"));
		WebElementKeyword.elementContextClick(param("locator", "id::b"));
		WebElementKeyword.elementDoubleClick(param("locator", "id::b"));
		WebElementKeyword.elementMove(param("locator", "id::m"));
		WebElementKeyword.elementDrag(param("source", "id::src", "target", "id::dst"));
		// A double click fires two clicks before dblclick; the context click logs only "context"
		// because its handler returns false; the move fires mouseover; the drag fires mousedown on
		// the source and mouseup on the target.
		assertEquals(js("return document.getElementById('log').textContent"), "click context click click dbl over down up ");

		WebElementKeyword.textInput(param("locator", "id::t", "text", "new"));
		assertEquals(js("return document.getElementById('t').value"), "new");
		// Empty text leaves the field empty rather than keeping "new".
		WebElementKeyword.textInput(param("locator", "id::t", "text", ""));
		assertEquals(js("return document.getElementById('t').value"), "");

		// Index 2 selects "C", so 索引 counts options from 0; 文本 selects by the visible text.
		WebElementKeyword.comboSelect(param("locator", "id::s", "type", "索引", "value", 2));
		assertEquals(js("return document.getElementById('s').value"), "C");
		WebElementKeyword.comboSelect(param("locator", "id::s", "type", "文本", "value", "B"));
		assertEquals(js("return document.getElementById('s').value"), "B");

		// An apostrophe in the value arrives intact.
		WebElementKeyword.setElementAttribute(param("locator", "id::b", "name", "title", "value", "it's"));
		assertEquals(js("return document.getElementById('b').title"), "it's");
		// The value "EMPTY" removes the attribute, so getAttribute returns null.
		WebElementKeyword.setElementAttribute(param("locator", "id::b", "name", "title", "value", "EMPTY"));
		assertNull(js("return document.getElementById('b').getAttribute('title')"));
	}

	@Test
	public void setsCheckBoxesAndRadiosOnlyWhenStateDiffers() {
		open();
		// The locator matches both boxes; only the unchecked one is clicked, giving 1 click and 2
		// checked.
		WebElementKeyword.checkClick(param("locator", "css::.c", "isChecked", true));
		assertEquals(js("return window.checks + ' ' + document.querySelectorAll('.c:checked').length"), "1 2");
		// Both boxes are now checked, so both are clicked: the count reaches 3 and none stay
		// checked.
		WebElementKeyword.checkClick(param("locator", "css::.c", "isChecked", false));
		assertEquals(js("return window.checks + ' ' + document.querySelectorAll('.c:checked').length"), "3 0");
		WebElementKeyword.radioClick(param("locator", "id::r2", "isSelected", true));
		// r2 is already selected, so the second call clicks nothing and the count stays at 1.
		WebElementKeyword.radioClick(param("locator", "id::r2", "isSelected", true));
		assertEquals(js("return window.radios + ' ' + document.getElementById('r2').checked"), "1 true");
	}

	@Test
	public void clicksWhenStateMatches() {
		open();
		// visible and wanted visible, hidden and wanted hidden: click; visible but wanted hidden: no click
		WebElementKeyword.elementExistToClick(param("locator1", "id::b", "locator2", "id::go", "isExist", true));
		WebElementKeyword.elementExistToClick(param("locator1", "id::hid", "locator2", "id::go", "isExist", false));
		WebElementKeyword.elementExistToClick(param("locator1", "id::b", "locator2", "id::go", "isExist", false));
		// absent and wanted hidden: click, once the search runs out
		System.setProperty("max.wait.time", "300");
		try {
			WebElementKeyword.elementExistToClick(param("locator1", "id::none", "locator2", "id::go", "isExist", false));
		} finally {
			System.clearProperty("max.wait.time");
		}
		// Three of the four calls above clicked "go".
		assertEquals(js("return window.clicks"), 3L);
		// present and wanted present, absent and wanted absent: click; absent but wanted present: no click
		WebElementKeyword.verifyelementExistedToClick(param("locator1", "id::hid", "locator2", "id::go", "isExist", true));
		WebElementKeyword.verifyelementExistedToClick(param("locator1", "id::none", "locator2", "id::go", "isExist", false));
		WebElementKeyword.verifyelementExistedToClick(param("locator1", "id::none", "locator2", "id::go", "isExist", true));
		// Two more clicks give 5, so the absent-but-wanted call did not click.
		assertEquals(js("return window.clicks"), 5L);
	}

	@Test
	public void actionLastsAtLeastStableTime() {
		open();
		// With a 400 ms stable time, the click must take at least that long and still click once;
		// finally resets it to the 0 that WebTestBase sets for the class.
		RuntimeSetting.setStableTime(400);
		try {
			long lStart = System.currentTimeMillis();
			WebElementKeyword.elementClick(param("locator", "id::go"));
			assertTrue(System.currentTimeMillis() - lStart >= 400);
			assertEquals(js("return window.clicks"), 1L);
		} finally {
			RuntimeSetting.setStableTime(0);
		}
	}
}
