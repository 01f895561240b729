/*
 * Checks that each locator kind, written as kind::value, finds the expected element on a generated
 * page, and that map::file::name locators resolve through an XML element map written before the
 * tests. Keyword results come back through Reference under elt.out. Nested map entries are looked
 * up inside their parent entry's element, and bad locators must raise IllegalArgumentException
 * naming the offending part.
 */
package org.tn.qa.automation.param;

import static org.tn.qa.automation.Params.param;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.keyword.BrowserKeyword;
import org.tn.qa.automation.keyword.WebElementKeyword;
import org.tn.qa.automation.keyword.WebTestBase;

/**
 * Locator strings of each kind and element-map entries, through the element keywords.
 */
public class ElementLocatorTest extends WebTestBase {

	/**
	 * The map path is relative to the project path: writeMap creates the file there, and locators
	 * name it in this form.
	 */
	private static final String MAP = "/maps/elt.xml";

	@BeforeClass
	public void writeMap() throws IOException {
		File oMap = new File(ProjectRunner.getProjectPath() + MAP);
		oMap.getParentFile().mkdirs();
		// The user entry is nested in form, whose XPath picks the second form; the page holds two
		// user inputs, so getting value second shows the parent scope is applied.
		Files.write(oMap.toPath(), ("<map><element name='form' xpath=\"//form[@id='f2']\">"
				+ "<element name='user' xpath=\"//input[@name='user']\"/></element></map>").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads the attribute into the elt.out reference and returns what was stored there.
	 */
	private static Object attribute(String psLocator, String psName) {
		WebElementKeyword.getElementAttribute(param("locator", psLocator, "name", psName, "outVar", "elt.out"));
		return Reference.referValue("elt.out");
	}

	@Test
	public void locatesByEachKindAndMapEntryInsideItsParent() {
		BrowserKeyword.browserLocate(param("url", page("/elt.html", "<html><body>"
				+ "<form id='f1'><input name='user' value='first'></form><form id='f2'><input name='user' value='second'></form>"
				+ "<p id='i'>byId</p><p name='n'>byName</p><p title='x'>byXpath</p><div class='c'><b>byCss</b></div>"
				+ "<p class='k'>byClass</p><h1>byTag</h1><a href='#a'>go to page</a><a href='#b'>the next one</a></body></html>")));
		String[][] oCases = { { "id::i", "byId" }, { "name::n", "byName" }, { "xpath:://p[@title='x']", "byXpath" },
				{ "css::div.c > b", "byCss" }, { "className::k", "byClass" }, { "tagName::h1", "byTag" },
				{ "linkText::go to page", "go to page" }, { "partialLinkText::next", "the next one" } };
		for (String[] oCase : oCases) {
			WebElementKeyword.getElementText(param("locator", oCase[0], "outVar", "elt.out"));
			// The locator is the assertion message, so a failure names the kind that broke.
			assertEquals(Reference.referValue("elt.out"), oCase[1], oCase[0]);
		}
		assertEquals(attribute("map::" + MAP + "::user", "value"), "second");
		assertEquals(attribute("map::" + MAP + "::form", "id"), "f2");
	}

	@Test
	public void rejectsUnknownHowAndMissingEntry() {
		// Each case pairs a locator with text its error message must contain: the whole locator
		// for an unknown kind, the entry name for a missing map entry.
		String[][] oCases = { { "label::user", "label::user" }, { "map::" + MAP + "::nobody", "nobody" } };
		for (String[] oCase : oCases) {
			try {
				WebElementKeyword.elementClick(param("locator", oCase[0]));
				// Reached only if the click succeeded; any exception type other than
				// IllegalArgumentException propagates and also fails the test.
				fail(oCase[0] + " located");
			} catch (IllegalArgumentException e) {
				assertTrue(e.getMessage().contains(oCase[1]), e.getMessage());
			}
		}
	}
}
