package org.tn.qa.automation.keyword;

import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Action;
import org.openqa.selenium.interactions.Actions;
import org.tn.qa.automation.component.common.Utility;
import org.tn.qa.automation.component.web.Browsers;
import org.tn.qa.automation.component.web.WebBrowser;
import org.tn.qa.automation.exception.BrowserException;
import org.tn.qa.automation.exception.KeywordException;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.BrowserType;
import org.tn.qa.automation.param.ElementLocator;
import org.tn.qa.automation.param.Reference;

/**
 * Each keyword is a static method that reads its inputs by name from a Parameter and acts on
 * Browsers.current() or on an alias.
 */
public class BrowserKeyword {
	
	private static ILogger logger = Logger.getLogger();
	
	/**
	 * Open a new browser
	 * @param poParam
	 */
	public static void browserOpen(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		String sUrl = poParam.getString("url");
		String sType = poParam.getString("type");
		String sUserAgent = poParam.getString("useragent");
		
		BrowserType oType;
		// The type is matched case-insensitively, and any unrecognised value falls back to Firefox
		// instead of failing.
		if(sType.equalsIgnoreCase("firefox")) {
			oType = BrowserType.Firefox;
		}
		else if(sType.equalsIgnoreCase("chrome")) {
			oType = BrowserType.Chrome;
		}
		else if(sType.equalsIgnoreCase("IE")) {
			oType = BrowserType.IE;
		}
		else if(sType.equalsIgnoreCase("Opera")) {
			oType = BrowserType.Opera;
		}
		else if(sType.equalsIgnoreCase("Safari")) {
			oType = BrowserType.Safari;
		}
		else {
			oType = BrowserType.Firefox;
		}
    	
    	// The browser is registered under the alias first, so browserActivate and browserQuit can
    	// find it later.
    	Browsers.create(sAlias,oType,sUserAgent).open(sUrl);
	}
	
	/**
	 * maximize the browser
	 * @param poParam
	 */
	public static void browserMaximize(Parameter poParam) {
		Browsers.current().maximize();
	}
	
	
	/**
	 * switch the browser
	 * 
	 * <p>activate a new browser 
	 * @param poParam
	 */
	public static void browserActivate(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		WebBrowser browser = Browsers.activate(sAlias);
		// activate returns null for an unknown alias, and this turns it into a BrowserException
		// naming that alias.
		if(browser == null) {
			throw new BrowserException("Browser with alias <" + sAlias + "> is not exist.");
		}
	}	
	
	/**
	 * Open a new URL in browser
	 * @param poParam
	 */
	public static void browserLocate(Parameter poParam){
		String sUrl = poParam.getString("url");
		logger.info("Url Address : " + sUrl);
		Browsers.current().locate(sUrl);
	}

	
	/**
	 * Back to privious page of the browser
	 * @param poParam
	 */
	public static void browserBack(Parameter poParam) {
		Browsers.current().back();
	}
	
	
	/**
	 * forward to next page
	 * @param poParam
	 */
	public static void browserForward(Parameter poParam) {
		Browsers.current().forward();
	}
	
	/**
	 * refresh the current page
	 * @param poParam
	 */
	public static void browserRefresh(Parameter poParam) {
		Browsers.current().refresh();
	}
	
	
	/**
	 * Quit the browser with the given alias
	 * @param poParam
	 */
	public static void browserQuit(Parameter poParam) {

		String sAlias = poParam.getString("alias");
		Browsers.remove(sAlias);
	}
	
	/**
	 * close current page
	 * @param poParam
	 */
	public static void browserClose(Parameter poParam) {
		Browsers.current().close();
	}
	
	
	/**
	 * close the current window and switch the previous current page
	 * @param poParam
	 */
	public static void browserCloseAndSwitch(Parameter poParam) {
		Browsers.current().closeAndSwitch();
	}

	/**
	 * let the current page take shot
	 * @param poParam
	 */
	public static void browserSnapshot(Parameter poParam) {
		
		Browsers.current().takeScreenshot();	
	}


    /**
     * let the current page take shot
     * @param poParam
     */
    public static void browserSnapshot1(Parameter poParam) {

        Browsers.current().takeScreenshot1();
    }

	
	/**
	 * switch window with title
	 * @param poParam
	 */
	public static void switchWindow(Parameter poParam) {
		String sTitle = poParam.getString("title");
		Browsers.current().switchWindow(sTitle);
	}
	
	
	/**
	 * switch to a frame with locator or back to default content if locator is empty
	 * @param poParam
	 */
	public static void switchFrame(Parameter poParam) {
		
		String locator = poParam.getString("locator");
		
		// An empty locator means leaving all frames and going back to the default content.
		if(locator.isEmpty())
			Browsers.current().switchFrame();
		else {
			ElementLocator oLocator = ElementLocator.create(locator);
			Browsers.current().switchFrame(oLocator);
		}
	}
	
	/**
	 * Click Yes/No in alert
	 * @param poParam
	 */
	public static void clickAlert(Parameter poParam) {
		boolean isAccept = poParam.getBoolean("isAccept");
		// If no alert is open, this keyword does nothing and raises no error.
		if(Browsers.current().isAlertExist())
			Browsers.current().clickAlert(isAccept);
	}

	
	/**
	 * execute JavaScript
	 * @param poParam
	 */
	public static Object executeJScript(Parameter poParam) {
		
		String sScript = poParam.getString("script");
		Object oArg1 = poParam.getObject("arg1");
		Object oArg2 = poParam.getObject("arg2");
		Object oArg3 = poParam.getObject("arg3");
		// The three optional arguments are passed to the script in order, as arg1, arg2 and arg3.
		return Browsers.current().executeJScript(sScript,oArg1,oArg2,oArg3);
	}
	
	/**
	 * Wait an element to exist for a period
	 * @param poParam
	 */
	public static void waitForElementExist(Parameter poParam) {
		
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		boolean isExist = poParam.getBoolean("isExist");
		Browsers.current().waitForElementExist(oLocator,isExist);
	}
	
	/**
	 * Wait an element to be visible for a period
	 * @param poParam
	 */
	public static void waitForElementVisible(Parameter poParam) {
		
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		boolean isVisible = poParam.getBoolean("isVisible");
		Browsers.current().waitForElementVisible(oLocator,isVisible);
	}
	
	
	/**
	 * Wait page content to be shown for a period
	 * @param poParam
	 */
	public static void waitForElementText(Parameter poParam) {
		
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		String sText = poParam.getString("text");
		boolean isMatched = poParam.getBoolean("isMatched");
		Browsers.current().waitForElementText(oLocator,sText,isMatched);
	}
	/**
	 * Get browser url
	 * @param poParam
	 */
	
	public static void getBrowserUrl(Parameter poParam){
		// outVar holds the name of the reference that receives the URL, not the URL itself.
		Reference<String> oCurrentUrl = Reference.refer(poParam.getString("outVar"));
		String url = Browsers.current().getCurrentUrl();
		oCurrentUrl.setValue(url);
	}

	/**
	 * 滚动操作
	 * @param poParam
	 */
	public static void scrollVerticalBar(Parameter poParam) {
		int iHeight = poParam.getInt("height");
		// -1 is a sentinel that scrolls to the full body height, and any other value is an
		// absolute pixel offset from the top.
		if(iHeight==-1)
			Browsers.current().executeJScript("window.scrollTo(0,document.body.scrollHeight);");
		else
			Browsers.current().executeJScript("window.scrollTo(0,"+iHeight+");");
	}	  

	/**
	 * 键盘模拟
	 * @param poParam
	 */
	public static void analogKeyboardInput(Parameter poParam) {
		String key = poParam.getString("key");
		Keys keys = null;
		// Only ESCAPE and ENTER are recognised, and they must match exactly, case included.
		if (key.equals("ESCAPE")){
			keys = Keys.ESCAPE;
		}else if(key.equals("ENTER")){
			keys = Keys.ENTER;
		}else{
			throw new KeywordException("不支持的按键<" + key + ">，只支持ESCAPE和ENTER！");
		}
		Actions builder =Browsers.current().getActionBuilder();
		Action action = builder.sendKeys(keys).build();
		action.perform();
	}

	/**
	 * 获取Browser某个名字的cookie值
	 * @param poParam
	 */
	public static void getCookieValueByName(Parameter poParam) {
		String sCookieName = poParam.getString("cookieName");
		Reference<String> oCookieValue = Reference.refer(poParam.getString("cookieValue"));
		String cookieValue =Browsers.current().getCookieValueByName(sCookieName);
		oCookieValue.setValue(cookieValue);
	}

	/**
	 * 删除Browser所有的cookie
	 * @param poParam
	 */
	public static void deleteAllCookies(Parameter poParam) {
		Browsers.current().deleteAllCookies();
	}

	/**
	 * 删除Browser某个名字的Cookie
	 * @param poParam
	 */
	public static void  deleteCookieNamed(Parameter poParam){
		String sCookieName = poParam.getString("cookieName");
		Browsers.current().deleteCookieNamed(sCookieName);
	}

	/**
	 * 向Browser中添加cookie
	 * @param poParam
	 */
	public static void addCookie(Parameter poParam){
		String sKey =poParam.getString("key");
		String sValue =poParam.getString("value");
		Browsers.current().addCookie(sKey,sValue);
	}
	
	/**
	 * 从URL中获取参数
	 * @param poParam
	 */
	public static void getUrlParam(Parameter poParam){
		String url = poParam.getString("url");
		String param = poParam.getString("param");
		Reference<String> oValue = Reference.refer(poParam.getString("out"));
		Map<String, String> map = null;
		String value ="";
		if (url != null && url.indexOf("=") > -1 && url.indexOf("?") > -1)
		{
			map = new HashMap<>();
            // split takes a regex, and '?' is a metacharacter there, so it must be escaped.
            String[] arrUrl = url.split("\\?");//这里需要转义
            String[] arrPairs = arrUrl[1].split("&");
            for (String sPair : arrPairs)
            {
                // Each pair is split on '=' into key and value. With "do=123&orderId=123879" and
                // param orderId, the value is "123879".
                String[] arrKeyValue = sPair.split("=");
                // A pair with no value, such as "flag" or "x=", gives "".
                map.put(arrKeyValue[0], arrKeyValue.length > 1 ? arrKeyValue[1] : "");
            }
            value = map.get(param);
		}else {
			String[] arrPath = url.split("/");
			value =arrPath[arrPath.length-1];
		}
		// The value is printed and stored in the variable that out names.
		System.out.println(value);
		oValue.setValue(value);
	}
	
	/**
	 * 滚动到到页面底部
	 * @param oParam
	 */
	public static void ScrolltoBottom(Parameter oParam){
		int iHeight =0;
		int iBody =1;
		boolean bScroll = true;
	
		ElementLocator oLocator = ElementLocator.create("xpath:://body");
		WebElement element = Browsers.current().findElement(oLocator);
		// The body height is read once before the loop starts, so content that loads while
		// scrolling does not extend the loop.
		iBody = element.getSize().getHeight();
		logger.info("页面高度是"+iBody);
		while(bScroll){
			// The page scrolls in 500px steps with a 2s pause after each. A body of 1800px gives
			// 500, 1000, 1500 and 2000, so the loop takes about 8s.
			iHeight = iHeight + 500;
			Browsers.current().executeJScript("window.scrollTo(0,"+iHeight+");");
			Utility.sleep(2000L);
			if (iHeight>iBody){
				bScroll =false;
			}
		}

		}
	
	
	/**
	 * 工具类相关方法测试
	 */
	public static void main(String[] args) {
		// Sample run of getUrlParam, which should print "123879".
		Parameter p =new Parameter();
		p.setParam("url", "http://hotel.staging.example/order/success/10767747?do=123&orderId=123879");
		p.setParam("param", "orderId");
		p.setParam("out","");
		BrowserKeyword.getUrlParam(p);
		
	}
}
