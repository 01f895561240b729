package org.tn.qa.automation.component.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

public class NumberCalculation {

	private static ILogger logger = Logger.getLogger();

	/**
	 * 两个数相加减乘除
	 * 
	 * @param v1
	 *            第一个运算数
	 * @param v2
	 *            第二个运算数
	 * @param sOperator
	 *            加减乘除
	 * @return
	 */
	public static String dataCalculation(BigDecimal v1, BigDecimal v2,
			String sOperator) {
		String sTargetData = "";
		// The operator must be one of the four exact words; any other value throws below, and a
		// null operator fails on equals.
		if (sOperator.equals("加")) {
			sTargetData = v1.add(v2).toString();
		} else if (sOperator.equals("减")) {
			sTargetData = v1.subtract(v2).toString();
		} else if (sOperator.equals("乘")) {
			sTargetData = v1.multiply(v2).toString();
		} else if (sOperator.equals("除")) {
			try {
				// divide without a scale throws when the quotient has no terminating decimal, such
				// as 1/3. The fallback keeps v1's scale and rounds half up, so 1.00/3
				// gives 0.33 and 1/3 gives 0. A zero divisor makes the fallback throw as well.
				sTargetData = v1.divide(v2).toString();
			} catch (ArithmeticException e) {
				logger.info("出现ArithmeticException错误,请检查是否不可被整除.");
				sTargetData = v1.divide(v2, RoundingMode.HALF_UP).toString(); // divide根据不可以整除时抛出ArithmeticException。如果不想看到这个问题，可以给上一个参数
			}

		} else {
			throw new RuntimeException("找不到运算方式： " + sOperator + ",请检查！");
		}
		return sTargetData;
	}

}
