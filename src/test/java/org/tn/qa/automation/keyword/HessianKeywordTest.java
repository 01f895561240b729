package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import org.testng.Assert;
import org.testng.annotations.Test;
import org.tn.qa.automation.param.Reference;

public class HessianKeywordTest {

	/**
	 * "id = 7" has spaces around '='. The expectations write "id=7" and still match, and the two
	 * tag keys must keep their order a, b.
	 */
	private static final String TEXT = "id = 7, name=pen, tag=a, tag=b";

	private static void verify(String psExpect, String psMode) {
		HessianKeyword.verifyHessianField(param("text", TEXT, "expect", psExpect, "mode", psMode));
	}

	@Test
	public void readsAndVerifiesFields() {
		HessianKeyword.getHessianField(param("text", TEXT, "fieldName", "name", "varFieldValue", "hessianName"));
		Assert.assertEquals(Reference.referValue("hessianName"), "pen");
		// a field that is not there leaves the variable unset
		HessianKeyword.getHessianField(param("text", TEXT, "fieldName", "price", "varFieldValue", "hessianPrice"));
		Assert.assertNull(Reference.referValue("hessianPrice"));
		// fuzzy: every expected key must be in the text
		verify("name = pen, tag=a, tag=b", "模糊匹配");
		// the other mode: every key of the text must be expected
		verify("tag=a, tag=b, id=7, name=pen, price=1", "精确匹配");
	}

	@Test
	public void hessianMismatches() {
		Assert.expectThrows(RuntimeException.class, () -> verify("price=1", "模糊匹配"));
		// repeated keys keep their order
		Assert.expectThrows(RuntimeException.class, () -> verify("tag=b, tag=a", "模糊匹配"));
		// id is in the text but not expected, so exact mode fails.
		Assert.expectThrows(RuntimeException.class, () -> verify("name=pen, tag=a, tag=b", "精确匹配"));
	}
}
