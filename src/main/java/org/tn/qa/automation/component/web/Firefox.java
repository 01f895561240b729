/*
 * Starts Firefox with a WebDriver. The no-argument constructor uses a profile directory and binary
 * path from BrowserProfile when a default profile is configured, otherwise a plain FirefoxDriver;
 * the other constructor overrides only the user-agent string.
 */
package org.tn.qa.automation.component.web;

import java.io.File;

import org.openqa.selenium.firefox.FirefoxBinary;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxProfile;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.tn.qa.automation.config.BrowserProfile;
import org.tn.qa.automation.param.BrowserType;

/**
 * Firefox web browser.
 */
public class Firefox extends WebBrowser {

    public Firefox() {
    	DesiredCapabilities capabilities = DesiredCapabilities.firefox();
    	capabilities.setCapability("acceptSslCerts", false);
    	BrowserProfile oFirefoxProfile = new BrowserProfile();
        String sProfile = oFirefoxProfile.getDefaultProfile();
        // An empty profile path means no configured profile, so Firefox starts with the driver's
        // defaults.
        if (sProfile.equals("")) {
        	this.driver = new FirefoxDriver();
        	this.mType = BrowserType.Firefox;
        } else {
            try {
                FirefoxProfile profile = new FirefoxProfile(new File(sProfile));
                FirefoxBinary oFirefoxBin = new FirefoxBinary(new File(oFirefoxProfile.getFirefoxBinInstallPath())); 
                profile.setAcceptUntrustedCertificates(false);    
                this.driver = new FirefoxDriver(oFirefoxBin, profile);
                this.mType = BrowserType.Firefox;
            } catch (Exception e) {
            	throw new RuntimeException("Failed to start firefox Browser,please check!", e);
            }
        }
    }
    
    public Firefox(String userAgent) {
    	FirefoxProfile profile = new FirefoxProfile();
    	// The general.useragent.override preference replaces the user-agent string the browser
    	// sends.
    	profile.setPreference("general.useragent.override",userAgent);
    	this.driver = new FirefoxDriver(profile);
    	this.mType = BrowserType.Firefox;
    }
    
    public static void main(String[] ps) {
        Firefox oFirefox = new Firefox();
        oFirefox.open("http://www.baidu.com");
    }
}
