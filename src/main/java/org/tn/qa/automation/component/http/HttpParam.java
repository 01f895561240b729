/*
 * Carries one HTTP test case: an id, whether and how often to run, header and body parameters, a
 * value to verify with its expected value, and a match flag. Fields are filled all at once by the
 * eight-argument constructor or one by one through setters. getVerfiyType then tells whether the
 * verify value targets the body or the header.
 */
package org.tn.qa.automation.component.http;

import java.util.ArrayList;

public class HttpParam {
	private String mId;
	private boolean mIsRun;

	private int mRunTimes;
	private String mHeaderParam;
	private String mBodyParam;
	private String mVerfiyValue;
	private String mExpectValue;
	private boolean mIsMatched;

	public enum VERFIYTYPE{BODY,HEADER};

	public HttpParam(String oId, boolean oIsRun, int oRunTimes,
			String oHeaderParam, String oBodyParam, String oVerfivalue,
			String oExpectValue,boolean oIsMatched) {
		mId = oId;
		mIsRun = oIsRun;
		mRunTimes = oRunTimes;
		mHeaderParam = oHeaderParam;
		mBodyParam = oBodyParam;
		mVerfiyValue = oVerfivalue;
		mExpectValue = oExpectValue;
		mIsMatched = oIsMatched;
	}
	
	public HttpParam() {

	}
	
	public void setId(String oId) {
		mId = oId;
	}

	public String getId() {
		return mId;
	}

	public void setIsRun(boolean oIsRun) {
		mIsRun = oIsRun;
	}

	public void setRunTimes(int oRunTimes) {
		mRunTimes = oRunTimes;
	}

	public void setHeaderParam(String oHeaderParam) {
		mHeaderParam = oHeaderParam;
	}

	public String getHeaderParam() {
		return mHeaderParam;
	}

	public void setBodyParam(String oBodyParam) {
		mBodyParam = oBodyParam;
	}

	public String getBodyParam() {
		return mBodyParam;
	}

	public void setVerfiyValue(String oVerfiyValue) {
		mVerfiyValue = oVerfiyValue;
	}

	public String getVerfiyValue() {
		return mVerfiyValue;
	}

	public void setExpectValue(String oExpectValue) {
		mExpectValue = oExpectValue;
	}

	public String getExpectValue() {
		return mExpectValue;
	}
	
	public void setIsMatched(boolean oIsMatched) {
		mIsMatched = oIsMatched;
	}

	public boolean getIsMatched() {
		return mIsMatched;
	}	
	
	// strips the "body:" / "header:" prefix from the verify value and reports which one it was
	public VERFIYTYPE getVerfiyType(){
		// Stripping changes the stored value, so a second call on "body:x" sees "x" and returns
		// null; a null verify value throws NullPointerException here.
		if (mVerfiyValue.startsWith("body:")) {
			setVerfiyValue(mVerfiyValue.substring("body:".length()));
			return VERFIYTYPE.BODY;		
		} else if (mVerfiyValue.startsWith("header:")) {
			setVerfiyValue(mVerfiyValue.substring("header:".length()));
			return VERFIYTYPE.HEADER;			
		}
		// Returned when neither prefix matches; the prefix check is case-sensitive.
		return null;
	}

	public static void main(String[] args) {
		// Loads test cases through Util.getObjectsFormSource from a spreadsheet path and prints
		// the returned list.
		ArrayList<HttpParam> params = Util
				.getObjectsFormSource("E:\\httptest.xls");
		
		System.out.println(params.toString());
	}
}
