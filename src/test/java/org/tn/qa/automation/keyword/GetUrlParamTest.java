/*
 * Checks that getUrlParam takes a named value from a URL's query string or, when there is no
 * query, the last path part. The result comes back through Reference.
 */
package org.tn.qa.automation.keyword;

import static org.testng.Assert.assertEquals;

import org.testng.annotations.Test;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.param.Reference;

/**
 * BrowserKeyword.getUrlParam, plain Java.
 */
public class GetUrlParamTest {

	private static Object urlParam(String psUrl, String psParam) {
		Parameter oParam = new Parameter();
		oParam.setParam("url", psUrl);
		oParam.setParam("param", psParam);
		// Each call writes its result into the reference gupt.out and overwrites the previous one.
		oParam.setParam("out", "gupt.out");
		BrowserKeyword.getUrlParam(oParam);
		return Reference.referValue("gupt.out");
	}

	@Test
	public void readsQueryParameterOrLastPathPart() {
		String sUrl = "http://shop.example/order/success/10767747";
		// Once a query is present, the value after orderId= wins over the number in the path.
		assertEquals(urlParam(sUrl + "?do=123&orderId=123879", "orderId"), "123879");
		assertEquals(urlParam(sUrl, "orderId"), "10767747");
		// pairs with no value
		assertEquals(urlParam(sUrl + "?flag&orderId=9&x=", "x"), "");
	}
}
