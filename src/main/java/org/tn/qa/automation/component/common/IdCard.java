/*
 * Generates a random 18-character identity-card-style number. idCard joins the fixed six-digit
 * prefix in msArea, a random yyyyMMdd date from randomDate and three random digits from randomNum
 * into 17 digits, then appends one check character from verifyBit. Each call draws fresh values,
 * stores the result in msIdCard and returns it; main prints one sample.
 */
package org.tn.qa.automation.component.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class IdCard {
	String msIdCard = "";
	// 每位加权因子
	private int[] miWeight = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	// 校验码
	private char[] miVerify = { '1', '0', 'X', '9', '8', '7', '6', '5', '4',
			'3', '2' };
	// 行政区划代码
	private final String msArea = "230522";
	private static String msBeginDate = "19500000";
	private static String msEndDate = "20130000";

	/**
	 * 得到生成的身份证
	 * 
	 */
	public String idCard() {
		// 生成前17位：行政区划代码+yyyyMMdd+3位顺序码
		String sIdNum = msArea + randomDate(msBeginDate, msEndDate)
				+ randomNum();

		// The 17 slots match the prefix length of 6 area digits, 8 date digits and 3 sequence
		// digits; each character becomes its digit value by subtracting '0'.
		int[] iIdNum = new int[17];
		for (int i = 0; i < sIdNum.length(); i++) {
			iIdNum[i] = sIdNum.charAt(i) - '0';
		}
		// 生成最后一位
		msIdCard = sIdNum + verifyBit(iIdNum, miWeight, miVerify);
		return msIdCard;
	}

	/**
	 * 通过身份证的前17位，获取校验码
	 * 
	 * @param piNum
	 *            17位的int类型的数字
	 */
	private String verifyBit(int[] piNum, int[] piWeight, char[] poVerify) {
		long sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += piNum[i] * piWeight[i];
		}
		// The weighted sum modulo 11 picks one of the 11 check characters; for example a sum of
		// 100 gives 100 % 11 = 1, which selects '0'.
		int iCheckIndex = (int) (sum % 11);
		return String.valueOf(poVerify[iCheckIndex]);
	}

	/**
	 * 产生随机的顺序码，则随机产生3位数字吧
	 * 
	 */
	private String randomNum() {
		int[] iNum = new int[3];
		Random oRand = new Random();
		String sRandom = "";
		iNum[0] = (oRand.nextInt(10)); // 产生一个0-9之间的整数含0和9
		iNum[1] = (oRand.nextInt(10));
		iNum[2] = (oRand.nextInt(10));
		sRandom = sRandom + iNum[0];
		sRandom = sRandom + iNum[1];
		sRandom = sRandom + iNum[2];
		return sRandom;
	}

	/**
	 * 随机生成一个日期
	 * 
	 * @return
	 */
	private String randomDate(String psBeginDate, String psEndDate) {
		String sDateString = null;
		try {
			SimpleDateFormat oFormat = new SimpleDateFormat("yyyyMMdd");
			Date start = oFormat.parse(psBeginDate);// 构造开始日期
			Date end = oFormat.parse(psEndDate);// 构造结束日期
			// getTime()表示返回自 1970 年 1 月 1 日 00:00:00 GMT 以来此 Date 对象表示的毫秒数。
			long date = random(start.getTime(), end.getTime());
			Date oDate = new Date(date);
			sDateString = oFormat.format(oDate);
		} catch (Exception e) {
			throw new RuntimeException("生成随机生日失败，请检查!",e);
		}
		return sDateString;
	}

	/**
	 * 随机产生
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	private long random(long begin, long end) {
		// Math.random() is below 1, so rtn falls in [begin, end); a draw equal to begin is
		// redrawn, which leaves a value strictly between the bounds.
		long rtn = begin + (long) (Math.random() * (end - begin));
		// 如果返回的是开始时间和结束时间，则递归调用本函数查找随机值
		if (rtn == begin || rtn == end) {
			return random(begin, end);
		}

		return rtn;
	}

	/**
	 * 测试
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		IdCard idCard = new IdCard();
		System.out.println(idCard.idCard());
	}

}
