/*
 * Static keyword methods drive the browser returned by Browsers.current() through a Parameter bag.
 * Each method reads named string, boolean or int entries and turns locator strings into an
 * ElementLocator. It then finds the element and either acts on it (clicks, mouse actions, typing,
 * selection, uploads, scrolling) or writes a result back as a string through a Reference named in
 * the parameters. The methods share no state except the static logger, so calls need no fixed
 * order. main starts its own ChromeDriver outside this flow.
 */
package org.tn.qa.automation.keyword;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.Action;
import org.openqa.selenium.interactions.Actions;
import org.tn.qa.automation.component.common.Utility;
import org.tn.qa.automation.component.web.AutoIt;
import org.tn.qa.automation.component.web.Browsers;
import org.tn.qa.automation.component.web.Elements;
import org.tn.qa.automation.component.web.KeyBoard;
import org.tn.qa.automation.component.web.Table;
import org.tn.qa.automation.config.Path;
import org.tn.qa.automation.exception.ElementNotFoundException;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.ElementLocator;
import org.tn.qa.automation.param.Reference;

public class WebElementKeyword { 
	/**
	 * Shared by every keyword method for progress messages; it is the only static state in the
	 * class.
	 */
	private static ILogger logger =Logger.getLogger();
	/**
	 * getSizeX(locator, output)获取元素宽度
	 * @param oParam
	 */
	public static void getSizeX(Parameter oParam){
		final String sLocator = oParam.getString("locator");
		
		ElementLocator oLocator = ElementLocator.create(sLocator);
		
		WebElement element = Browsers.current().findElement(oLocator);
		
		final String sOutX = oParam.getString("outX");
		
		Reference<String> oValue = Reference.refer(sOutX);
		
		// The width is stored as a decimal string, so an element 120 pixels wide sets the variable
		// named in outX to "120"; the getSize and getLocation keywords below follow the same
		// pattern.
		oValue.setValue(String.valueOf(element.getSize().getWidth()));
	}
	
	/**
	 * getSizeY(locator, output)获取元素高度
	 * @param oParam
	 */
	public static void getSizeY(Parameter oParam){
		final String sLocator = oParam.getString("locator");
		
		ElementLocator oLocator = ElementLocator.create(sLocator);
		
		WebElement element = Browsers.current().findElement(oLocator);
		
		final String sOutY = oParam.getString("outY");
		
		Reference<String> oValue = Reference.refer(sOutY);
		
		// Same as getSizeX, but the height goes to the variable named in outY.
		oValue.setValue(String.valueOf(element.getSize().getHeight()));		
	}
	
	/**
	 * getLocationX(locator, output)获取元素x坐标
	 * @param oParam
	 */
	public static void getLocationX(Parameter oParam){
		final String sLocator = oParam.getString("locator");
		
		ElementLocator oLocator = ElementLocator.create(sLocator);
		
		WebElement element = Browsers.current().findElement(oLocator);
		
		final String sOutX = oParam.getString("outX");
		
		Reference<String> oValue = Reference.refer(sOutX);
		
		// getLocation gives the element's top-left point, so this stores its x coordinate as a
		// string.
		oValue.setValue(String.valueOf(element.getLocation().getX()));
	}
	
	/**
	 * getLocationY(locator, output)获取元素Y坐标
	 * @param oParam
	 */
	public static void getLocationY(Parameter oParam){
		final String sLocator = oParam.getString("locator");
		
		ElementLocator oLocator = ElementLocator.create(sLocator);
		
		WebElement element = Browsers.current().findElement(oLocator);
		
		final String sOutY = oParam.getString("outY");
		
		Reference<String> oValue = Reference.refer(sOutY);
		
		oValue.setValue(String.valueOf(element.getLocation().getY()));
	}
	
	/***
	 * 判断元素locator1是否存在与isExist一致，一致则点击元素locator2
	 * @param oParam
	 */
	public static void verifyelementExistedToClick(Parameter oParam){
		ElementLocator locator1 = ElementLocator.create(oParam.getString("locator1"));
		boolean bMatched = oParam.getBoolean("isExist");
		ElementLocator oLocator2 = ElementLocator.create(oParam.getString("locator2"));
		// isElementExisted receives the expected value bMatched as well. Its result is then
		// compared with that same value, so locator2 is clicked only when the observed state
		// equals isExist.
		boolean flag  = Browsers.current().isElementExisted(locator1, bMatched);
		if(flag == bMatched){
			logger.info("判断成功，进入方法");
			Browsers.current().findElement(oLocator2).click();
		}else{
			logger.info("元素 "+locator1+"不存在，不做任何操作。");
		}
	}
	/**
	 * 子关键字---获取元素属性name的值 将其放入outVar中
	 */
	public static void getElementAttribute(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		String sName = poParam.getString("name");
		Reference<String> oValue = Reference.refer(poParam.getString("outVar"));
		
		WebElement element = Browsers.current().findElement(oLocator);	
		// Whatever getAttribute returns for the name is stored unchanged in outVar.
		oValue.setValue(element.getAttribute(sName));	
	}
	/**
	 * setElementAttribute(locator, name, value)--子关键字---设置元素属性name的值为value，value为empty时删除该属性
	 */
	public static void setElementAttribute(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		String sName = poParam.getString("name");
		String sValue = poParam.getString("value");
		
		WebElement element = Browsers.current().findElement(oLocator);
		// The word "empty", in any letter case, is a sentinel for removing the attribute. Any
		// other value is set literally, so an attribute can never be set to the text "empty"
		// through this keyword.
		if(!sValue.equalsIgnoreCase("empty")){
			// The element, name and value are passed as script arguments rather than spliced into
			// the script text, so quotes or special characters in the value need no escaping.
			Browsers.current().executeJScript("arguments[0].setAttribute(arguments[1], arguments[2]);", element, sName,sValue);
		}else{
			Browsers.current().executeJScript("arguments[0].removeAttribute(arguments[1]);", element, sName);
		}	
	}

	/**
	 * 子关键字---获取元素文本 将文本值放入outvar中
	 */
	public static void getElementText(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		Reference<String> oValue = Reference.refer(poParam.getString("outVar"));	
		WebElement element = Browsers.current().findElement(oLocator);	
		// getText is used, so outVar gets the element's rendered text rather than an attribute
		// value.
		oValue.setValue(element.getText());
	}
	
	/**
	 * 子关键字---在表格中获取指定单元格内某个元素的文本 将文本值放入outVar中
	 */
	public static void getTableElement(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		Reference<String> oValue = Reference.refer(poParam.getString("outVar"));
		String sXpath = poParam.getString("xpath");
		int iCol = poParam.getInt("col");
		int iRow = poParam.getInt("row");
		WebElement tableElement = Browsers.current().findElement(oLocator);
		Table table = new Table(tableElement);
		// The cell is addressed by column first and then row, the reverse of the order the
		// parameters are read. sXpath selects an element inside that cell.
		WebElement element = table.findElementAtCell(sXpath,iCol,iRow);
		String text = element.getText();
		
		
		
		oValue.setValue(text);
	}
	
	public static void elementClick(Parameter poParam) {
		final String sLocator = poParam.getString("locator");
		ElementLocator oLocator = ElementLocator.create(sLocator);
		
		// Locating and clicking are both delegated to Elements.
		Elements.elementClick(oLocator);
	}
	
	public static void elementClickAndSwitch(Parameter poParam) {
		final String sLocator = poParam.getString("locator");
		ElementLocator oLocator = ElementLocator.create(sLocator);
		
		// The handle set is captured before the click, so switchWindow can compare it with the
		// handles that exist afterwards.
		Set<String> windowHandlesBefore=Browsers.current().getWindowHandles();
		logger.info("windowHandlesBefore是： "+windowHandlesBefore);
		
		WebElement element = Browsers.current().findElement(oLocator);
		element.click();
		// The one-second pause gives the new window time to open before switchWindow compares
		// handle sets.
		Utility.sleep(1000L);
		
		// 切换到点击后新打开的窗口
		Browsers.current().switchWindow(windowHandlesBefore);
	}
	
	/**
	 * elementContextClick(locator) 元素右键点击
	 */
	public static void elementContextClick(Parameter poParam) {
		final String sLocator = poParam.getString("locator");
		ElementLocator oLocator = ElementLocator.create(sLocator);
		
		WebElement element = Browsers.current().findElement(oLocator);
		Actions builder = Browsers.current().getActionBuilder();
	    // The right-click goes through the Actions builder so it is sent as a mouse event;
	    // element.click() offers no context-click variant.
	    Action action = builder.contextClick(element).build();
	    action.perform();
	}
	
	
	/**
	 * elementDoubleClick(locator) 元素双击
	 */
	public static void elementDoubleClick(Parameter poParam) {
		final String sLocator = poParam.getString("locator");
		ElementLocator oLocator = ElementLocator.create(sLocator);
		
		WebElement element = Browsers.current().findElement(oLocator);
		Actions builder = Browsers.current().getActionBuilder();
	    // Double-click uses the same build-then-perform sequence as the context click above.
	    Action action = builder.doubleClick(element).build();
	    action.perform();
	}
	
	/**
	 * elementMove(locator) 元素悬停操作
	 */	
	public static void elementMove(Parameter poParam) {
		final String sLocator = poParam.getString("locator");
		ElementLocator oLocator = ElementLocator.create(sLocator);
		
		Elements.elementMove(oLocator);
	}

	/**
	 * elementDrag(source, target) 元素A拖动到元素B
	 */	
	public static void elementDrag(Parameter poParam) {
		final String sSource = poParam.getString("source");
		final String sTarget = poParam.getString("target");
		
		ElementLocator oSource = ElementLocator.create(sSource);
		ElementLocator oTarget = ElementLocator.create(sTarget);
		
		WebElement from = Browsers.current().findElement(oSource);
	    WebElement to = Browsers.current().findElement(oTarget);
	    
	    Actions builder = Browsers.current().getActionBuilder();
	    // dragAndDrop presses on the source element, moves to the target and releases there, all
	    // within one built Action.
	    Action action = builder.dragAndDrop(from, to).build();
	    action.perform();
	}

	public static void textInput(Parameter poParam) {
		final String sLocator = poParam.getString("locator");
		ElementLocator oLocator = ElementLocator.create(sLocator);
		
		final String sText = poParam.getString("text");
		logger.info("待输入的文本是 "+sText);
		// The text is logged before typing, and the actual input is handled by Elements.textInput.
		Elements.textInput(oLocator, sText);
	}
	
	/**
	 * checkClick(locator, isChecked) 勾选判断
	 */
	public static void checkClick(Parameter poParam) {
		final String sLocator = poParam.getString("locator");
		ElementLocator oLocator = ElementLocator.create(sLocator);
		final boolean isChecked = poParam.getBoolean("isChecked");
		// The desired checked state is passed to Elements.checkClick rather than simply toggling,
		// so the target state comes from isChecked.
		Elements.checkClick(oLocator, isChecked);
	}
	
	/**
	 * radioClick(locator, isSelected) 勾选判断
	 */
	public static void radioClick(Parameter poParam) {
		final String sLocator = poParam.getString("locator");
		ElementLocator oLocator = ElementLocator.create(sLocator);
		final boolean isSelected = poParam.getBoolean("isSelected");
		// As with checkClick, the wanted selection state comes from isSelected.
		Elements.radioClick(oLocator, isSelected);
	}
	
	public static void comboSelect(Parameter poParam) {
		final String sLocator = poParam.getString("locator");
		ElementLocator oLocator = ElementLocator.create(sLocator);
		final String sType = poParam.getString("type");
		// The type "索引" makes value be read as an int and sent to the int overload of comboSelect.
		// Any other type sends value as a string to the String overload.
		if(sType.equals("索引")){
			final int oValue = poParam.getInt("value");
			Elements.comboSelect(oLocator, oValue);
		}else{
			final String oValue = poParam.getString("value");
			Elements.comboSelect(oLocator, oValue);
		}
	}
	

	
	/**
	 * 按压指定按键count次
	 */
	public static void keyPress(Parameter poParam) {
		final String sKey = poParam.getString("key");
		final Integer iCount = poParam.getInt("count");
		
		// There is one press per iteration with a one-second pause after each. A count of 3
		// therefore takes about three seconds, and a count of 0 or less presses nothing.
		for(int i=0;i<iCount;i++){
			KeyBoard.keyPress(sKey);
			Utility.sleep(1000L);
			logger.info("执行"+sKey+"操作");
		}
	}
	
	public static void uploadFile(Parameter poParam) {
		final String sLocator = poParam.getString("locator");
		ElementLocator oLocator = ElementLocator.create(sLocator);
		String path = null;
		final String sText = poParam.getString("text");
		String sFileSelector = poParam.getString("FileSelector");
		// "本地" uses text as given. "工程" prefixes the project path. Any other selector value also
		// uses text unchanged.
		if(sFileSelector.equals("本地")){	
			path = sText;
		}else if(sFileSelector.equals("工程")){
			path = ProjectRunner.getProjectPath()+sText;
			// Slashes become backslashes, then each doubled backslash becomes one. For example,
			// "root\" + "/data/a.png" turns into "root\\data\a.png" and then "root\data\a.png".
			// This is a single pass, so a run of three backslashes leaves two.
			path = path.replace("/","\\").replace("\\\\","\\");
		}else{
			path = sText;
		}
		logger.info("待上传文件是： "+path);
		
		WebElement element = Browsers.current().findElement(oLocator);
		// The path is typed into the located element, which for a file input selects that file
		// without opening a dialog.
		element.sendKeys(path);
	}
	
	/**
	 * 调用外部的上传文件Au3脚本 <br>
	 * uploadFileAu3 winTitle 文件选择框标题 inputID 路径栏 btnID 确定按钮 <br>
	 * "filePath": "testcase\\data\\图片\\飞机图片.png", "FileSelector": "工程",
	 */
	public static void uploadFileAu3(Parameter poParam) {
		String sWinTitle = poParam.getString("winTitle");
		String sInputID = poParam.getString("inputID");
		String sBtnID = poParam.getString("btnID");
		String sFilePath = poParam.getString("filePath");

		String path = null;

		String sFileSelector = poParam.getString("FileSelector");
		// The path is resolved with the same selector rules as uploadFile, but it is read from
		// filePath instead of text.
		if (sFileSelector.equals("本地")) {
			path = sFilePath;
		} else if (sFileSelector.equals("工程")) {
			path = ProjectRunner.getProjectPath() + sFilePath;
			path = path.replace("/", "\\").replace("\\\\", "\\");
		} else {
			path = sFilePath;
		}

		logger.info("待上传文件的地址：" + path);
		String exePath = Path.getUploadFileAu3Path();
		logger.info("执行文件上传的au3脚本地址：" + exePath);
		try {
			// The window title, path-field id, button id and resolved path are handed to the
			// external script. Any failure is wrapped in an unchecked exception with the cause
			// attached, so the keyword fails instead of continuing.
			AutoIt.exeAu3(exePath, sWinTitle, sInputID, sBtnID, path);
		} catch (Exception e) {
			throw new RuntimeException("执行文件上传au3脚本失败，请检查！", e);
		}
	
	}
	
	/**
	 * 根据元素获取其数量
	 */
	public static void GetElementExistedSize(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		Reference<String> oValue = Reference.refer(poParam.getString("outVar"));
		List<WebElement> elements = Browsers.current().findElements(oLocator,0L);
		// The count is stored as a string, so when the list is empty outVar receives "0".
		oValue.setValue(String.valueOf(elements.size()));	
		
	}
	
	/**
	 * 根据元素，获取其数量与其属性的值
	 */
	public static void GetElementExistedSizeAndValue(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		Reference<String> oValue = Reference.refer(poParam.getString("outVar"));
		String sName = poParam.getString("name");
		Reference<String> oValue1 = Reference.refer(poParam.getString("outVar1"));
		List<WebElement> elements = Browsers.current().findElements(oLocator,0L);
		// outVar gets the count and outVar1 gets the attribute values in match order, joined by
		// List.toString. For example, two matches with values x and y give "2" and "[x, y]", and
		// no matches give "0" and "[]".
		oValue.setValue(String.valueOf(elements.size()));	
		
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<elements.size();i++){
		list.add(elements.get(i).getAttribute(sName));
		}
		oValue1.setValue(list.toString());
	}
	
	
	/***
	 * 判断元素locator1是否显示与isExist一致，一致则点击元素locator2
	 * @param oParam
	 */
	public static void elementExistToClick(Parameter oParam){
		ElementLocator oLocator1 = ElementLocator.create(oParam.getString("locator1"));
		ElementLocator oLocator2 = ElementLocator.create(oParam.getString("locator2"));
		boolean bMatched = oParam.getBoolean("isExist");
		// This compares visibility rather than presence. With isExist=false, locator2 is clicked
		// when locator1 is not displayed or, once the search times out, absent.
		WebElement element1 = null;
		try {
			element1 = Browsers.current().findElement(oLocator1);
		} catch (ElementNotFoundException e) {
			// absent, so not displayed
		}
		if((element1 != null && element1.isDisplayed())==bMatched){
			logger.info("判断成功，进入方法");
			Browsers.current().findElement(oLocator2).click();
		}else{
			logger.info("元素 "+oLocator1+"不存在，不做任何操作。");
		}
	}
	
	/**
	 * 自动滚轮查找元素
	 */
	public static void findElementByScroll(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		// The one-second pause runs before the null check, so a missing element still costs that
		// delay before the exception is thrown.
		WebElement element = Browsers.current().findElementandScroll(oLocator);
		Utility.sleep(1000L);
		if (element==null)
		{
			throw new RuntimeException("元素未找到");
	    }
	}
	
	/**
	 * 自动滚轮查找元素并点击
	 */
	public static void clickElementByScroll(Parameter poParam){
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		WebElement element = Browsers.current().findElementandScroll(oLocator);
		Utility.sleep(1000L);
		if (element==null)
		{
			throw new RuntimeException("元素未找到!");
	    }
	    // The click happens only after the null check, so it always acts on the element found by
	    // scrolling.
	    element.click();
	}
	
	/**
	 * 按偏移量offset自动滚轮查找元素
	 */
	public static void findElementandScroll(Parameter poParam){
		int iOffset = poParam.getInt("offset");
		ElementLocator oLocator = ElementLocator.create(poParam.getString("locator"));
		// Same as findElementByScroll, but the offset is passed on to the overload that takes it.
		WebElement element = Browsers.current().findElementandScroll(oLocator,iOffset);
		Utility.sleep(1000L);
		if (element==null)
		{
			throw new RuntimeException("元素未找到!");
	    }
	}

	
	public static void main(String[] args) {

		ArrayList<String> list = new ArrayList<String>();
		list.add("a;");
		list.add("ba,adad");
		System.out.println(list.toString());
		
		String sList = list.toString();
		// list.toString() gives "[a;, ba,adad]". Splitting on ", " yields "[a;" and "ba,adad]", so
		// arrParts[1] keeps the closing bracket and the inner comma.
		String[] arrParts = sList.split(", ");
		System.out.println(arrParts[1]);
		
		// The driver executable location must be set as a system property before ChromeDriver is
		// constructed.
		System.setProperty("webdriver.chrome.driver", "D:\\software\\springsource\\workspace\\keyword\\chromedriver.exe");

		ChromeOptions options = new ChromeOptions();
		// The user-data-dir argument makes Chrome start with an existing profile directory instead
		// of a fresh temporary one.
		options.addArguments("user-data-dir=C:/Users/test/AppData/Local/Google/Chrome/User Data/default");
		WebDriver driver = new ChromeDriver(options);
		String sSite="ba";
		// The page opened depends on sSite. With "ba" as assigned above, the second branch runs;
		// any other value opens no page.
		if(sSite.equals("a")){
			driver.get("http://www.baidu.com");
		}else if(sSite.equals("ba")){
			driver.get("http://www.tuniu.com");
		}
	}

}
