/*
 * Generates 20 numbers with IdCard and checks each one's fixed prefix, its real birth date inside
 * the bounds, and its last character against the weighted sum of the first 17 digits.
 */
package org.tn.qa.automation.component.common;

import java.text.SimpleDateFormat;

import org.testng.Assert;
import org.testng.annotations.Test;

public class IdCardTest {

	@Test
	public void generatesValidIdNumbers() throws Exception {
		int[] aWeight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing throws on an impossible date such as month 13, which fails the test.
		oFormat.setLenient(false);
		for (int i = 0; i < 20; i++) {
			String sId = new IdCard().idCard();
			Assert.assertTrue(sId.matches("230522\\d{11}[0-9X]"), sId);
			// a real date, after 1949-11-30 and before 2012-11-30 (the bounds' month and day 00 roll back)
			String sBirth = sId.substring(6, 14);
			oFormat.parse(sBirth);
			Assert.assertTrue(sBirth.compareTo("19491130") > 0 && sBirth.compareTo("20121130") < 0, sId);
			int iSum = 0;
			for (int j = 0; j < 17; j++) {
				iSum += (sId.charAt(j) - '0') * aWeight[j];
			}
			// The weighted sum mod 11 is an index into the table; a sum of 13 gives index 2, so
			// the last character must be 'X'.
			Assert.assertEquals(sId.charAt(17), "10X98765432".charAt(iSum % 11), sId);
		}
	}
}
