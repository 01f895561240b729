/*
 * Loads small pages and reads them back through WebElementKeyword: size, position, text,
 * attributes, element counts, table cells, Tab presses and a file upload. Each read stores its
 * result in a reference variable, prefixed "WebElementReadTest.", which the asserts fetch with
 * Reference.referValue. All values read back as strings, and the asserts compare them with the
 * page's CSS and markup.
 */
package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.testng.annotations.Test;
import org.tn.qa.automation.exception.ElementNotFoundException;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.param.Reference;

/**
 * Reading page elements, key presses by the system and upload into a file input.
 */
public class WebElementReadTest extends WebTestBase {

	/**
	 * A body margin of 0 makes the element positions equal the CSS left and top values.
	 */
	private static void open(String psName, String psBody) {
		BrowserKeyword.browserLocate(param("url", page(psName, "<html><body style='margin:0'>" + psBody + "</body></html>")));
	}

	/**
	 * Adds the same prefix the reads use when storing their results.
	 */
	private static Object value(String psName) {
		return Reference.referValue("WebElementReadTest." + psName);
	}

	@Test
	public void readsSizeLocationTextAttributeAndCounts() {
		// The box sits at left 30, top 40 and is 120 by 50, which the size and location reads must
		// return.
		open("/read.html", "<div id='box' title='t1' style='position:absolute;left:30px;top:40px;width:120px;height:50px'>Hello box</div>"
				+ "<ul style='margin-top:200px'><li class='it' data-v='a'>1</li><li class='it' data-v='b'>2</li><li class='it'>3</li></ul>");
		String sOut = "WebElementReadTest.";
		WebElementKeyword.getSizeX(param("locator", "id::box", "outX", sOut + "w"));
		WebElementKeyword.getSizeY(param("locator", "id::box", "outY", sOut + "h"));
		WebElementKeyword.getLocationX(param("locator", "id::box", "outX", sOut + "x"));
		WebElementKeyword.getLocationY(param("locator", "id::box", "outY", sOut + "y"));
		WebElementKeyword.getElementText(param("locator", "id::box", "outVar", sOut + "text"));
		WebElementKeyword.getElementAttribute(param("locator", "id::box", "name", "title", "outVar", sOut + "title"));
		WebElementKeyword.GetElementExistedSize(param("locator", "css::li.it", "outVar", sOut + "count"));
		// Stores the number of matches in "n" and their data-v values in "values"; the third item
		// has no data-v.
		WebElementKeyword.GetElementExistedSizeAndValue(param("locator", "css::li.it", "name", "data-v",
				"outVar", sOut + "n", "outVar1", sOut + "values"));
		// A locator that matches nothing stores "0" rather than throwing.
		WebElementKeyword.GetElementExistedSize(param("locator", "css::li.none", "outVar", sOut + "none"));

		assertEquals(new Object[] { value("w"), value("h"), value("x"), value("y"), value("text"), value("title") },
				new Object[] { "120", "50", "30", "40", "Hello box", "t1" });
		assertEquals(value("count"), "3");
		assertEquals(value("n"), "3");
		// A missing attribute shows as null in the list's text.
		assertEquals(value("values"), "[a, b, null]");
		assertEquals(value("none"), "0");
	}

	/**
	 * Rows and columns count from 1; the header row is row 1; a th counts as a cell like a td; the
	 * rows of a table nested in a cell are not the table's rows.
	 */
	@Test
	public void tableCellsCountFromOneWithHeaderRow() {
		// Row 1 is the header row, row 2 starts with a th holding a b, and row 3 holds a table
		// with two rows in its second cell.
		open("/table.html", "<table id='tb'><thead><tr><th>H1</th><th>H2</th></tr></thead><tbody>"
				+ "<tr><th><b>R2</b></th><td><span>x</span><i>y</i></td></tr>"
				+ "<tr><td>A</td><td><table><tr><td>in1</td></tr><tr><td>in2</td></tr></table></td></tr></tbody></table>");
		String sOut = "WebElementReadTest.cell";
		// The xpath is taken from the cell, so "." gives the cell's own text and "./b" or "./i" an
		// element inside it.
		WebElementKeyword.getTableElement(param("locator", "id::tb", "xpath", ".", "col", 2, "row", 1, "outVar", sOut));
		assertEquals(Reference.referValue(sOut), "H2");
		WebElementKeyword.getTableElement(param("locator", "id::tb", "xpath", "./b", "col", 1, "row", 2, "outVar", sOut));
		assertEquals(Reference.referValue(sOut), "R2");
		WebElementKeyword.getTableElement(param("locator", "id::tb", "xpath", "./i", "col", 2, "row", 2, "outVar", sOut));
		assertEquals(Reference.referValue(sOut), "y");
		WebElementKeyword.getTableElement(param("locator", "id::tb", "xpath", ".", "col", 1, "row", 3, "outVar", sOut));
		assertEquals(Reference.referValue(sOut), "A");

		// Row 4 is missing, which shows the nested table's two rows are not counted; column 3 is
		// past the two cells, and row 0 is out of range because counting starts at 1.
		expectThrows(ElementNotFoundException.class, () -> WebElementKeyword.getTableElement(
				param("locator", "id::tb", "xpath", ".", "col", 1, "row", 4, "outVar", sOut)));
		expectThrows(ElementNotFoundException.class, () -> WebElementKeyword.getTableElement(
				param("locator", "id::tb", "xpath", ".", "col", 3, "row", 1, "outVar", sOut)));
		expectThrows(ElementNotFoundException.class, () -> WebElementKeyword.getTableElement(
				param("locator", "id::tb", "xpath", ".", "col", 1, "row", 0, "outVar", sOut)));
	}

	@Test
	public void tabPressesMoveTheFocus() {
		open("/keys.html", "<input id='k1'><input id='k2'><input id='k3'>");
		WebElementKeyword.elementClick(param("locator", "id::k1"));
		// Two Tab presses from k1 pass k2 and leave the focus on k3.
		WebElementKeyword.keyPress(param("key", "Tab", "count", 2));
		assertEquals(BrowserKeyword.executeJScript(param("script", "return document.activeElement.id;")), "k3");
	}

	@Test
	public void uploadsALocalFileIntoAFileInput() throws Exception {
		File oFile = new File(ProjectRunner.getProjectPath(), "data/WebElementReadTest-upload.txt");
		oFile.getParentFile().mkdirs();
		Files.write(oFile.toPath(), "upload me".getBytes(StandardCharsets.UTF_8));
		// The file is made readable for all users, so the browser process can read it whatever
		// user it runs as.
		oFile.setReadable(true, false);
		open("/upload.html", "<input type='file' id='f'>");

		WebElementKeyword.uploadFile(param("locator", "id::f", "text", oFile.getAbsolutePath(), "FileSelector", "本地"));
		WebElementKeyword.getElementAttribute(param("locator", "id::f", "name", "value", "outVar", "WebElementReadTest.file"));
		// Browsers report a file input's value as C:\fakepath\ followed by the file name, whatever
		// its real path.
		assertEquals(value("file"), "C:\\fakepath\\WebElementReadTest-upload.txt");
		// "upload me" is 9 bytes in UTF-8, so the size shows the whole file was attached.
		assertEquals(BrowserKeyword.executeJScript(param("script", "return document.getElementById('f').files[0].size;")), 9L);
	}
}
