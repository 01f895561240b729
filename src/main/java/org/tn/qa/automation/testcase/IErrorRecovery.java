/*
 * Declares setup and teardown hooks, marked with TestNG's before and after method and class
 * annotations, plus an error-handling step.
 */
package org.tn.qa.automation.testcase;

import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;

public interface IErrorRecovery {
	
	@BeforeMethod
	void beforeMethod();
	
	@AfterMethod
	void afterMethod();
	
	@BeforeClass
	void beforeClass();
	
	@AfterClass
	void afterClass();
	
	void onErrorProcess();
}
