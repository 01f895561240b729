/*
 * Collects Apache HttpClient cookies in a list, each built from a name, value, domain, path and
 * secure flag, with version 0.
 */
package org.tn.qa.automation.component.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BasicClientCookie;

public class HttpCookies {
	
	/**
	 * getList returns this list itself, so callers adding or removing through it change the
	 * collection held here.
	 */
	private List<BasicClientCookie> moCookies= new ArrayList<BasicClientCookie>();

	public HttpCookies(){
	}
	/**
	 * Starts the list with one cookie, the same as the no-argument constructor followed by one
	 * add.
	 */
	public HttpCookies(String sName, String sValue, String sDomain, String sPath,boolean bSecure){
		BasicClientCookie bcookie= new BasicClientCookie(sName, sValue);
		bcookie.setVersion(0);
		bcookie.setDomain(sDomain);
		bcookie.setPath(sPath);
		bcookie.setSecure(bSecure);
		moCookies.add(bcookie);
	}
	
	public void add(String sName, String sValue, String sDomain, String sPath,boolean bSecure){
		BasicClientCookie bcookie= new BasicClientCookie(sName, sValue);
		bcookie.setVersion(0);
		bcookie.setDomain(sDomain);
		bcookie.setPath(sPath);
		bcookie.setSecure(bSecure);
		moCookies.add(bcookie);
	}
	public List<BasicClientCookie> getList(){
		return this.moCookies;
	}

}
