import java.math.BigDecimal;

import org.tn.qa.automation.component.common.NumberCalculation;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.keyword.JSONKeyword;
import org.tn.qa.automation.keyword.XmlKeyword;
import org.tn.qa.automation.param.Reference;

/**
 * Calls a few keywords as a test author does: build a Parameter, call the keyword, read the
 * result from the variable it names. Not packaged in the jar; README says how to run it.
 */
public class Example {

	/**
	 * Each lookup fills a fresh Parameter with the input text, the path, and under "value" the
	 * name that the result is stored under.
	 */
	public static void main(String[] psArgs) {
		String sJson = "{\"order\":{\"id\":\"A-1\",\"items\":[{\"sku\":\"pen\",\"count\":2},{\"sku\":\"ink\",\"count\":5}]}}";
		Parameter oParam = new Parameter();
		oParam.setParam("json", sJson);
		oParam.setParam("xpath", "//order/id");
		oParam.setParam("value", "orderId");
		JSONKeyword.getJsonValue(oParam);
		// referValue reads back what the keyword stored under the name given as "value".
		System.out.println("JSON //order/id = " + Reference.referValue("orderId"));

		// This is a new Parameter, so no key from the call before carries over into this one.
		oParam = new Parameter();
		oParam.setParam("json", sJson);
		// The filter keeps only the items element whose sku is ink, so the path reads that
		// element's count.
		oParam.setParam("xpath", "//items[sku=ink]/count");
		oParam.setParam("value", "inkCount");
		JSONKeyword.getJsonValue(oParam);
		System.out.println("JSON //items[sku=ink]/count = " + Reference.referValue("inkCount"));

		oParam = new Parameter();
		oParam.setParam("flag", "string");
		oParam.setParam("xml", "<order><id>A-1</id><item>pen</item><item>ink</item></order>");
		oParam.setParam("xpath", "/order/id");
		oParam.setParam("value", "xmlId");
		oParam.setParam("separator", ",");
		XmlKeyword.getXmlValue(oParam);
		System.out.println("XML /order/id = " + Reference.referValue("xmlId"));

		System.out.println("1.00 / 3 = " + NumberCalculation.dataCalculation(new BigDecimal("1.00"), new BigDecimal("3"), "除"));
	}
}
