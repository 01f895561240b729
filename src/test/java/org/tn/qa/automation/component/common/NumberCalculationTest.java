/*
 * Checks NumberCalculation.dataCalculation for each Chinese operator word (add, subtract,
 * multiply, divide), the rounding of an inexact quotient and the two failure cases.
 */
package org.tn.qa.automation.component.common;

import java.math.BigDecimal;

import org.testng.Assert;
import org.testng.annotations.Test;

public class NumberCalculationTest {

	private static String calc(String psLeft, String psRight, String psOperator) {
		return NumberCalculation.dataCalculation(new BigDecimal(psLeft), new BigDecimal(psRight), psOperator);
	}

	@Test
	public void calculatesWithEachOperator() {
		Assert.assertEquals(calc("1.50", "2.25", "加"), "3.75");
		Assert.assertEquals(calc("1.50", "2.25", "减"), "-0.75");
		// Scales add in a product: 2 + 2 digits gives "3.3750".
		Assert.assertEquals(calc("1.50", "2.25", "乘"), "3.3750");
		// An exact quotient is expected with no trailing zero.
		Assert.assertEquals(calc("7.5", "2.5", "除"), "3");
		// a quotient that does not terminate keeps the dividend's scale, rounded half up
		Assert.assertEquals(calc("2.00", "3", "除"), "0.67");
		// an unknown operator
		Assert.expectThrows(RuntimeException.class, () -> calc("1", "3", "乘以"));
		// Division by zero is expected to surface as ArithmeticException.
		Assert.expectThrows(ArithmeticException.class, () -> calc("1", "0", "除"));
	}
}
