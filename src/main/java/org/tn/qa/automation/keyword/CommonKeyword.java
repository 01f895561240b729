package org.tn.qa.automation.keyword;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.tn.qa.automation.component.http.HttpClient;
import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;

/**
 * Keywords shared by other keywords: page availability and Base64.
 */
public class CommonKeyword {
	private static ILogger logger = Logger.getLogger();

	/**
	 * 校验页面是否正常响应(HTTP 200)
	 * @param psUrl 页面地址
	 * @param pbMatched true: 页面须响应200; false: 页面须不响应200(含无法连接)
	 */
	public static void validateNetwork(String psUrl, boolean pbMatched) {
		int iCode;
		try {
			HttpClient oGet = new HttpClient(psUrl, HttpClient.HTTPMethod.GET);
			oGet.setTimeout(30000, 30000);
			iCode = oGet.getResponseCode();
		} catch (IOException e) {
			logger.info("页面<" + psUrl + ">无法访问：" + e);
			// Any IOException becomes code -1. That is never 200, so it passes only when pbMatched
			// is false.
			iCode = -1;
		}
		// Only exactly 200 counts as a normal response; 204 or a redirect such as 302 fails when
		// pbMatched is true.
		boolean bIsOk = iCode == 200;
		if (bIsOk != pbMatched) {
			// Expected and actual here are booleans, not codes; the code itself appears only in
			// the message.
			throw new VerifyException("校验页面<" + psUrl + ">响应失败, 响应码是[" + iCode + "], 预期正常响应是[" + pbMatched + "].",
					pbMatched, bIsOk);
		}
		logger.info("校验页面<" + psUrl + ">响应成功, 响应码是[" + iCode + "].");
	}

	/**
	 * Base64编码(UTF-8)
	 * @param poParam
	 *      string  待编码文本
	 *      result  存放编码结果的变量名
	 */
	public static void base64Encode(Parameter poParam) {
		String sText = poParam.getString("string");
		Reference<String> oResult = Reference.refer(poParam.getString("result"));
		// This uses the UTF-8 bytes with the standard alphabet and padding: "中" encodes to "5Lit",
		// and a missing string stores "".
		oResult.setValue(Base64.getEncoder().encodeToString(sText.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Base64解码(UTF-8); characters outside the Base64 alphabet, such as line breaks, are skipped
	 * @param poParam
	 *      string  待解码文本
	 *      result  存放解码结果的变量名
	 */
	public static void base64Decode(Parameter poParam) {
		String sText = poParam.getString("string");
		Reference<String> oResult = Reference.refer(poParam.getString("result"));
		// The decoder can still throw IllegalArgumentException on malformed input, and bytes that
		// are not valid UTF-8 become replacement characters rather than failing.
		oResult.setValue(new String(Base64.getMimeDecoder().decode(sText), StandardCharsets.UTF_8));
	}
}
