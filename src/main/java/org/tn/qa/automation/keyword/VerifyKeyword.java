/*
 * Turns keyword parameters into assertions on the current browser. Each method reads its inputs
 * from the Parameter, builds an ElementLocator where an element is involved, and hands the check
 * to Browsers.current(). The text, attribute, URL and alert checks share one mapping from a
 * Chinese mode label to a MatchMode, and their matched flag says whether a match or a mismatch is
 * expected. verifyPage is the exception: it checks a URL through CommonKeyword instead of the
 * browser.
 */
package org.tn.qa.automation.keyword;

import org.tn.qa.automation.component.web.Browsers;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.param.ElementLocator;
import org.tn.qa.automation.param.MatchMode;

public class VerifyKeyword {
	/**
	 * 描述:验证指定元素的可见性<br>
	 * 
	 * 属性<br>
	 * locator-待定位器<br>
	 * isVisible-是否可见：1.true 2.false 3.$true_false<br>
	 */ 
	
	public static void verifyElementVisible(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		boolean isVisible = poParam.getBoolean("isVisible");
		
		// The boolean is passed through unchanged as the expected visibility.
		Browsers.current().verifyElementVisible(oLocator, isVisible);
		
	}
	
	/**
	 * 描述:验证指定元素的可用性<br>
	 * 
	 * 属性<br>
	 * locator-待定位器<br>
	 * isEnabled-元素可用性：1.true 2.false 3.$true_false<br>
	 */ 
	
	public static void verifyElementEnabled(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		boolean isEnabled = poParam.getBoolean("isEnabled");
		
		Browsers.current().verifyElementEnabled(oLocator, isEnabled);
	}
	
	/**
	 * 描述:验证指定元素的选中状态<br>
	 * 
	 * 属性<br>
	 * locator-待定位器<br>
	 * isSelected-是否选中：1.true 2.false 3.$true_false<br>
	 */ 
	
	public static void verifyElementSelected(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		boolean isSelected = poParam.getBoolean("isSelected");
		
		Browsers.current().verifyElementSelected(oLocator, isSelected);
	}
	
	/**
	 * 描述:验证指定元素是否被存在于页面中<br>
	 * 
	 * 属性<br>
	 * locator-待定位器<br>
	 * isExisted-是否存在：1.true 2.false 3.$true_false<br>
	 */ 
	
	public static void verifyElementExisted(Parameter poParam){
		
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		boolean isExisted = poParam.getBoolean("isExisted");
		
		Browsers.current().verifyElementExisted(oLocator, isExisted);
	}
	
	/**
	 * 描述:验证元素的内容<br>
	 * 
	 * 属性<br>
	 * locator-待定位器<br>
	 * text-待验证的内容<br>
	 * mode-匹配模式：精确匹配、模糊匹配、正则表达式匹配<br>
	 * matched-是否匹配：1.true 2.false 3.$true_false<br>
	 */ 
	
	public static void verifyElementText(Parameter poParam){
		
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		String sText = poParam.getString("text");
		String sMode = poParam.getString("mode");
		boolean bMatched = poParam.getBoolean("matched");
		
		MatchMode oMode;
		
		// mode must be non-null because equals is called on it. Any label other than the three
		// known ones, including an empty string, falls back to exact matching; for example, "模糊匹配"
		// selects PartialMatch.
		if ( sMode.equals("精确匹配") ){
			oMode = MatchMode.ExactMatch;
		}else if ( sMode.equals("模糊匹配") ){
			oMode = MatchMode.PartialMatch;
		}else if ( sMode.equals("正则表达式匹配") ){
			oMode = MatchMode.RegexMatch;
		}else {
			oMode = MatchMode.ExactMatch;
		}
		
		Browsers.current().verifyElementText(oLocator, sText, oMode, bMatched);
	}
	
	/**
	 * 描述:验证元素属性值的关键字<br>
	 * 
	 * 属性<br>	
	 * 
	 * locator-待定位器<br>
	 * attribute-待验证的属性<br>
	 * value-待验证的属性值<br>
	 * mode-匹配模式：精确匹配、模糊匹配、正则表达式匹配<br>
	 * matched-是否匹配：1.true 2.false 3.$true_false<br>
	 */ 
	
	public static void verifyElementAttribute(Parameter poParam){
		
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		String sAttribute = poParam.getString("attribute");
		String sValue = poParam.getString("value");
		String sMode = poParam.getString("mode");
		boolean bMatched = poParam.getBoolean("matched");
		
		MatchMode oMode;
		
		// Same mapping as in verifyElementText, so unrecognised labels again mean exact match;
		// keep the copies in step when a mode is added.
		if ( sMode.equals("精确匹配") ){
			oMode = MatchMode.ExactMatch;
		}else if ( sMode.equals("模糊匹配") ){
			oMode = MatchMode.PartialMatch;
		}else if ( sMode.equals("正则表达式匹配") ){
			oMode = MatchMode.RegexMatch;
		}else {
			oMode = MatchMode.ExactMatch;
		}
		
		Browsers.current().verifyElementAttribute(oLocator, sAttribute, sValue, oMode, bMatched);
		
	}
	
	/**
	 * 描述:验证当前URL关键字<br>
	 * 
	 * 属性<br>
	 * url-待验证的URL<br>
	 * mode-匹配模式：精确匹配、模糊匹配、正则表达式匹配<br>
	 * matched-是否匹配：1.true 2.false 3.$true_false<br>
	 */ 	
	
	public static void verifyCurrentUrl(Parameter poParam){
		
		String sUrl = poParam.getString("url");
		String sMode = poParam.getString("mode");
		boolean bMatched = poParam.getBoolean("matched");
		
		MatchMode oMode;
		
		// Same label mapping; an unknown mode compares the whole URL exactly.
		if ( sMode.equals("精确匹配") ){
			oMode = MatchMode.ExactMatch;
		}else if ( sMode.equals("模糊匹配") ){
			oMode = MatchMode.PartialMatch;
		}else if ( sMode.equals("正则表达式匹配") ){
			oMode = MatchMode.RegexMatch;
		}else {
			oMode = MatchMode.ExactMatch;
		}
		
		Browsers.current().verifyCurrentUrl(sUrl, oMode, bMatched);
		
	}
	
	/**
	 * 描述:验证ALERT信息关键字<br>
	 * 
	 * 属性<br>
	 * text-待验证的文本<br>
	 * mode-匹配模式：精确匹配、模糊匹配、正则表达式匹配<br>
	 * matched-是否匹配：1.true 2.false 3.$true_false<br>
	 */ 	
	
	public static void verifyAlertText(Parameter poParam){
		
		String sText = poParam.getString("text");
		String sMode = poParam.getString("mode");
		boolean bMatched = poParam.getBoolean("matched");
		
		MatchMode oMode;
		
		// Same label mapping again, applied to the alert text.
		if ( sMode.equals("精确匹配") ){
			oMode = MatchMode.ExactMatch;
		}else if ( sMode.equals("模糊匹配") ){
			oMode = MatchMode.PartialMatch;
		}else if ( sMode.equals("正则表达式匹配") ){
			oMode = MatchMode.RegexMatch;
		}else {
			oMode = MatchMode.ExactMatch;
		}
		
		Browsers.current().verifyAlertText(sText, oMode, bMatched);
	}
	
	/**
	 * 描述:验证下拉列表的选项关键字<br>
	 * 
	 * 属性<br>
	 * text-选择项文本<br>
	 * locator-下拉列表定位器<br>
	 * matched-是否匹配：1.true 2.false 3.$true_false<br>
	 * 
	 * 用例:使用分号分割，同时验证多项<br>
	 */ 	
	
	public static void verifyComboSelectOption(Parameter oParam){
		
		String expectValue = oParam.getString("text");
		ElementLocator oLocator = ElementLocator.create(oParam.getString("locator"));
		boolean bMatched = oParam.getBoolean("matched");
		
		// Splitting on ";" picks the overload: "A" gives one element and the single-text check,
		// while "A;B" gives two and the array check. split drops trailing empty parts, so "A;" is
		// treated like "A", and ";" alone yields no elements, so no check runs.
		String[] sTexts = expectValue.split(";");
		if(sTexts.length == 1){
			Browsers.current().verifyComboSelectOption(oLocator, sTexts[0], bMatched);
		}else if(sTexts.length > 1){
			Browsers.current().verifyComboSelectOption(oLocator, sTexts, bMatched);
		}
	}
	
	/**
	 * 描述:验证页面返回关键字<br>
	 * 
	 * 属性:<br>
	 * url:网页对应的URL<br>
	 * matched:网络连接是否成功：true-成功，false-失败<br>
	 */
	public static void verifyPage(Parameter oParam){
		String psUrl = oParam.getString("url");
		
		boolean bMatched = oParam.getBoolean("matched");
		// Delegates to CommonKeyword.validateNetwork instead of Browsers.current(), with matched
		// giving the expected success or failure.
		CommonKeyword.validateNetwork(psUrl,bMatched);
		
	}
	/**
	 * Manual trial that runs verifyPage against a fixed URL and expects success.
	 */
	public static void main(String[] args) {
		Parameter oParam = new Parameter();
		String sUrl = "http://www.kongfz.com/";
		oParam.setParam("url", sUrl);
		oParam.setParam("matched", "true");
		verifyPage(oParam);
		
	}

	
}
