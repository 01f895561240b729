/*
 * A plain holder for one user account row: four string fields and one int, each read and written
 * through its own getter and setter with no checks.
 */
package org.tn.qa.automation.component.db;

/**
 * One user account row, as DB2.verifyAccountExist reads it.
 */
public class UIDBUser {

	private String msLoginID;
	private String msPhone;
	private String msEmail;
	private String msUserName;
	/**
	 * The cell number is a primitive int, so it reads 0 rather than null before setCellNum is
	 * called.
	 */
	private int miCellNum;

	public String getLoginID() {
		return msLoginID;
	}

	public void setLoginID(String psLoginID) {
		this.msLoginID = psLoginID;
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

	public String getUserName() {
		return msUserName;
	}

	public void setUserName(String psUserName) {
		this.msUserName = psUserName;
	}

	public int getCellNum() {
		return miCellNum;
	}

	public void setCellNum(int piCellNum) {
		this.miCellNum = piCellNum;
	}
}
