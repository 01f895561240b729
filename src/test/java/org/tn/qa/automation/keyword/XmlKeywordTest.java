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

	private static final String DIR = ProjectRunner.getProjectPath() + "/xml26";

	@Test
	public void xmlJob() throws Exception {
		new File(DIR).mkdirs();
		Files.writeString(new File(DIR, "order.xml").toPath(),
				"<order><id>7</id><items><item>pen</item><item>ink</item></items><state>new</state></order>");
		XmlKeyword.loadXmlFile(param("path", "/xml26/order.xml", "xml", "x26Doc"));
		XmlKeyword.setXmlValue(param("xml", "x26Doc", "xpath", "/order/state", "value", "paid"));
		XmlKeyword.addXmlElement(param("xml", "x26Doc", "xpath", "/order/items", "element", "item", "value", "cap"));
		Object oDoc = Reference.referValue("x26Doc");
		XmlKeyword.getXmlValue(param("flag", "file", "xml", oDoc, "xpath", "/order/state", "value", "x26State", "separator", ","));
		Assert.assertEquals(Reference.referValue("x26State"), "paid");
		XmlKeyword.getXmlValue(param("flag", "file", "xml", oDoc, "xpath", "//item", "value", "x26Items", "separator", ","));
		// several leaves keep their markers around the separator
		Assert.assertEquals(Reference.referValue("x26Items"), "\t\n\n\npen\t\n\n\n,\t\n\n\nink\t\n\n\n,\t\n\n\ncap");
		XmlKeyword.verifyXmlValue(param("xml", oDoc, "xpath", "//item", "text", "pen,ink,cap", "mode", "精确匹配",
				"matched", true, "separator", ","));
		XmlKeyword.verifyXmlIsExisted(param("xml", oDoc, "xpath", "/order/items/item[3]", "existed", true));
		XmlKeyword.verifyXmlIsExisted(param("xml", oDoc, "xpath", "/order/coupon", "existed", false));
		// the mistake: an XPath that finds nothing
		Assert.expectThrows(RuntimeException.class, () -> XmlKeyword.getXmlValue(param("flag", "file", "xml", oDoc,
				"xpath", "/order/coupon", "value", "x26Coupon", "separator", ",")));

		XmlKeyword.writeFile(param("xmlStr", "<order><id>8</id><state>sent</state></order>", "destPath", DIR + "/new.xml"));
		XmlKeyword.copyFile(param("srcPath", DIR + "/new.xml", "destPath", DIR + "/copy.xml"));
		XmlKeyword.loadXmlFile(param("path", "/xml26/copy.xml", "xml", "x26Copy"));
		XmlKeyword.verifyXmlValue(param("xml", Reference.referValue("x26Copy"), "xpath", "/order/state", "text", "sen",
				"mode", "模糊匹配", "matched", true, "separator", ","));
		XmlKeyword.getXmlValue(param("flag", "string", "xml", Files.readString(new File(DIR, "copy.xml").toPath()),
				"xpath", "/order", "value", "x26Copied", "separator", ","));
		Assert.assertEquals(Reference.referValue("x26Copied"), "8sent");
	}

	@Test
	public void xmlChecksFail() {
		Object oXml = "<a><b>1</b><b>2</b></a>";
		Assert.expectThrows(RuntimeException.class, () -> XmlKeyword.loadXmlFile(param("path", "/xml26/none.xml", "xml", "x26None")));
		Assert.expectThrows(RuntimeException.class, () -> XmlKeyword.verifyXmlIsExisted(param("xml", oXml, "xpath", "/a/c", "existed", true)));
		XmlKeyword.verifyXmlValue(param("xml", oXml, "xpath", "/a/b", "text", "3,4", "mode", "精确匹配", "matched", false, "separator", ","));
		Assert.expectThrows(VerifyException.class, () -> XmlKeyword.verifyXmlValue(param("xml", oXml, "xpath", "/a/b", "text", "1,3",
				"mode", "正则表达式匹配", "matched", true, "separator", ",")));
	}
}
