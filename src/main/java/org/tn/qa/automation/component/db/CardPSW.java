/*
 * A plain holder for six string fields of one verification code row; each field has one getter and
 * one setter that store and return the value as given, with no checks or conversion, so every
 * field stays null until its setter runs.
 */
package org.tn.qa.automation.component.db;

/**
 * One verification code row, as DB2.getValCode reads it.
 */
public class CardPSW {

	private String msValCode;
	private String msOperType;
	private String msOperTime;
	/**
	 * The user ID is kept as text, not as a number.
	 */
	private String msUserID;
	private String msPhone;
	private String msEmail;

	public String getValCode() {
		return msValCode;
	}

	public void setValCode(String psValCode) {
		this.msValCode = psValCode;
	}

	public String getOperType() {
		return msOperType;
	}

	public void setOperType(String psOperType) {
		this.msOperType = psOperType;
	}

	public String getOperTime() {
		return msOperTime;
	}

	public void setOperTime(String psOperTime) {
		this.msOperTime = psOperTime;
	}

	public String getUserID() {
		return msUserID;
	}

	public void setUserID(String psUserID) {
		this.msUserID = psUserID;
	}

	public String getPhone() {
		return msPhone;
	}

	public void setPhone(String psPhone) {
		this.msPhone = psPhone;
	}

	public String getEmail() {
		return msEmail;
	}

	public void setEmail(String psEmail) {
		this.msEmail = psEmail;
	}
}
