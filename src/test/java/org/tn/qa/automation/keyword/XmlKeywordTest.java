/*
 * Exercises the XML keywords end to end against files under the project's xml folder, with every
 * argument passed as param name/value pairs. Keywords share results through Reference: loadXmlFile
 * stores a parsed document under a name, later calls fetch it with referValue and pass it as the
 * xml argument, and getXmlValue stores its text under the value name. The first test edits, reads,
 * verifies, writes and copies documents in one dependent sequence; the second checks which bad
 * inputs throw and which pass quietly.
 */
package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import java.io.File;
import java.nio.file.Files;

import org.testng.Assert;
import org.testng.annotations.Test;
import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.param.Reference;

public class XmlKeywordTest {

	private static final String DIR = ProjectRunner.getProjectPath() + "/xml";

	@Test
	public void loadsChangesAndVerifiesXml() throws Exception {
		// The file is written under the project path, but loadXmlFile is given a path relative to
		// it, so both must agree on /xml.
		new File(DIR).mkdirs();
		Files.writeString(new File(DIR, "order.xml").toPath(),
				"<order><id>7</id><items><item>pen</item><item>ink</item></items><state>new</state></order>");
		XmlKeyword.loadXmlFile(param("path", "/xml/order.xml", "xml", "xmlDoc"));
		// Both edits go to the document stored as xmlDoc, so reads through that same reference see
		// state paid and a third item.
		XmlKeyword.setXmlValue(param("xml", "xmlDoc", "xpath", "/order/state", "value", "paid"));
		XmlKeyword.addXmlElement(param("xml", "xmlDoc", "xpath", "/order/items", "element", "item", "value", "cap"));
		Object oDoc = Reference.referValue("xmlDoc");
		XmlKeyword.getXmlValue(param("flag", "file", "xml", oDoc, "xpath", "/order/state", "value", "xmlState", "separator", ","));
		Assert.assertEquals(Reference.referValue("xmlState"), "paid");
		XmlKeyword.getXmlValue(param("flag", "file", "xml", oDoc, "xpath", "//item", "value", "xmlItems", "separator", ","));
		// several leaves keep their markers around the separator
		Assert.assertEquals(Reference.referValue("xmlItems"), "\t\n\n\npen\t\n\n\n,\t\n\n\nink\t\n\n\n,\t\n\n\ncap");
		// The expected text lists all three items in document order, split on the separator and
		// compared in exact mode.
		XmlKeyword.verifyXmlValue(param("xml", oDoc, "xpath", "//item", "text", "pen,ink,cap", "mode", "精确匹配",
				"matched", true, "separator", ","));
		XmlKeyword.verifyXmlIsExisted(param("xml", oDoc, "xpath", "/order/items/item[3]", "existed", true));
		XmlKeyword.verifyXmlIsExisted(param("xml", oDoc, "xpath", "/order/coupon", "existed", false));
		// an XPath that finds nothing
		Assert.expectThrows(RuntimeException.class, () -> XmlKeyword.getXmlValue(param("flag", "file", "xml", oDoc,
				"xpath", "/order/coupon", "value", "xmlCoupon", "separator", ",")));

		XmlKeyword.writeFile(param("xmlStr", "<order><id>8</id><state>sent</state></order>", "destPath", DIR + "/new.xml"));
		XmlKeyword.copyFile(param("srcPath", DIR + "/new.xml", "destPath", DIR + "/copy.xml"));
		XmlKeyword.loadXmlFile(param("path", "/xml/copy.xml", "xml", "xmlCopy"));
		XmlKeyword.verifyXmlValue(param("xml", Reference.referValue("xmlCopy"), "xpath", "/order/state", "text", "sen",
				"mode", "模糊匹配", "matched", true, "separator", ","));
		XmlKeyword.getXmlValue(param("flag", "string", "xml", Files.readString(new File(DIR, "copy.xml").toPath()),
				"xpath", "/order", "value", "xmlCopied", "separator", ","));
		// A single matched node yields its whole text content, so the id and state children run
		// together as 8sent with no markers.
		Assert.assertEquals(Reference.referValue("xmlCopied"), "8sent");
	}

	@Test
	public void xmlChecksFail() {
		Object oXml = "<a><b>1</b><b>2</b></a>";
		Assert.expectThrows(RuntimeException.class, () -> XmlKeyword.loadXmlFile(param("path", "/xml/none.xml", "xml", "xmlNone")));
		Assert.expectThrows(RuntimeException.class, () -> XmlKeyword.verifyXmlIsExisted(param("xml", oXml, "xpath", "/a/c", "existed", true)));
		// With matched false, texts that differ from the document pass instead of failing.
		XmlKeyword.verifyXmlValue(param("xml", oXml, "xpath", "/a/b", "text", "3,4", "mode", "精确匹配", "matched", false, "separator", ","));
		// Regex mode with matched true must throw VerifyException, which is narrower than the
		// RuntimeException expected above.
		Assert.expectThrows(VerifyException.class, () -> XmlKeyword.verifyXmlValue(param("xml", oXml, "xpath", "/a/b", "text", "1,3",
				"mode", "正则表达式匹配", "matched", true, "separator", ",")));
	}
}
