/*
 * Simulates single key strokes through java.awt.Robot: keyPress maps a key name to a KeyEvent code
 * and sends a press followed at once by a release.
 */
package org.tn.qa.automation.component.web;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

/**
 * <h1> 使用java.awt.Robot实现键盘操作 </h1>
 * <p>操作键盘相关函数</p>
 */

public class KeyBoard {
	
	private static ILogger logger = Logger.getLogger();
	
    public static void keyPress(String sKey){
    	Robot robot;
		try {
			// A new Robot is built on each call; if the platform refuses it, the AWTException is
			// rethrown with the key name.
			robot = new Robot();
			logger.info("执行" + sKey + "键盘操作");
			// Names are compared with equals, so matching is case-sensitive; a name outside this
			// list is logged but sends nothing, so "enter" does nothing.
			if(sKey.equals("Enter")){
				robot.keyPress(KeyEvent.VK_ENTER);
				robot.keyRelease(KeyEvent.VK_ENTER);
			}else if(sKey.equals("BackSpace")){
				robot.keyPress(KeyEvent.VK_BACK_SPACE);
				robot.keyRelease(KeyEvent.VK_BACK_SPACE);
			}else if(sKey.equals("PageUp")){
				robot.keyPress(KeyEvent.VK_PAGE_UP);
				robot.keyRelease(KeyEvent.VK_PAGE_UP);
			}else if(sKey.equals("PageDown")){
				robot.keyPress(KeyEvent.VK_PAGE_DOWN);
				robot.keyRelease(KeyEvent.VK_PAGE_DOWN);
			}else if(sKey.equals("Left")){
				robot.keyPress(KeyEvent.VK_LEFT);
				robot.keyRelease(KeyEvent.VK_LEFT);
			}else if(sKey.equals("Right")){
				robot.keyPress(KeyEvent.VK_RIGHT);
				robot.keyRelease(KeyEvent.VK_RIGHT);
			}else if(sKey.equals("Home")){
				robot.keyPress(KeyEvent.VK_HOME);
				robot.keyRelease(KeyEvent.VK_HOME);
			}else if(sKey.equals("End")){
				robot.keyPress(KeyEvent.VK_END);
				robot.keyRelease(KeyEvent.VK_END);
			}else if(sKey.equals("Tab")){
				robot.keyPress(KeyEvent.VK_TAB);
		        robot.keyRelease(KeyEvent.VK_TAB);
			}
		} catch (AWTException e) {
			throw new RuntimeException("执行键盘操作失败，sKey=<" + sKey + ">.",e);
		}
    	
    }
    
}
