package org.tn.qa.automation.testcase;

import org.testng.annotations.AfterMethod;
import org.tn.qa.automation.component.web.Browsers;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

/**
 * An abstract class of web test case. It simply help call restore procedure on error 
 * occurred in the AfterMethod. It kill all browsers in the default implementation.
 * 
 */
public abstract class WebTestCase implements IErrorRecovery {
	private static ILogger logger = Logger.getLogger();
	
	private boolean isError = false;
	
	/**
	 * alwaysRun makes recovery run even when other configuration methods failed.
	 */
	@AfterMethod(alwaysRun=true)
	public void restoreOnAfterMethod(){
		if(this.isError){
			try{
				this.onErrorProcess();
				// Reruns class setup after recovery has torn down the environment.
				beforeClass();
			}catch(RuntimeException e){
				logger.info("Error occurred on restore environment.", e);
			}
			// Cleared even if recovery throws, so each flagged error triggers recovery once.
			this.isError = false;
		}
	}
	
	public void setErrorFlag(boolean isError){
		this.isError = isError;
	}
	
	@Override
	public void onErrorProcess(){
		Browsers.killAll();
	}
}
