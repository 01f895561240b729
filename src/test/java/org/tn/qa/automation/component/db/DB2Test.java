/*
 * Builds two databases with the tables that DB2 reads, on the local server at URL, and checks
 * DB2.getValCode by phone pattern or by email, and DB2.verifyAccountExist. The databases are
 * dropped before they are created and after the class, alwaysRun, so a failed earlier run leaves
 * nothing behind.
 */
package org.tn.qa.automation.component.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.tn.qa.automation.param.Reference;

/** MariaDB stands in for the DB2 server, through a jdbc:mysql URL. */
public class DB2Test {

	private static final String URL = "jdbc:mysql://127.0.0.1:3306/test";

	/**
	 * All statements share one connection, closed by try-with-resources; executeUpdate runs the
	 * DDL as well.
	 */
	private static void run(String... psSqls) throws Exception {
		try (Connection oConn = DriverManager.getConnection(URL, "root", ""); Statement oStatement = oConn.createStatement()) {
			for (String sSql : psSqls) {
				oStatement.executeUpdate(sSql);
			}
		}
	}

	@BeforeClass
	public void createTables() throws Exception {
		dropDatabases();
		run("create database sndbusr", "create database UIDBUSR",
				"create table sndbusr.XFINDCARDPSW (VALCODE varchar(8), FIELD1 varchar(8), FIELD2 varchar(20), FIELD3 varchar(8),"
						+ " PHONE varchar(16), EMAIL varchar(32))",
				"insert into sndbusr.XFINDCARDPSW values ('111111', 'reg', '2024-01-01 10:00', 'u1', '13800000001', 'a@x.com'),"
						+ " ('222222', 'pwd', '2024-01-02 10:00', 'u1', '13800000001', 'a@x.com'),"
						+ " ('333333', 'reg', '2024-01-03 10:00', 'u2', '13900000002', 'b@x.com')",
				"create table UIDBUSR.USERINDEX (LOGONID varchar(8) primary key, PHONENUM varchar(16), EMAIL varchar(32),"
						+ " USERNAME varchar(16), CELLNUM int)",
				"insert into UIDBUSR.USERINDEX values ('L1', '13800000001', 'a@x.com', 'Ann', 5), ('L2', '13800000009', 'c@x.com', 'Cid', null)");
	}

	@AfterClass(alwaysRun = true)
	public void dropDatabases() throws Exception {
		run("drop database if exists sndbusr", "drop database if exists UIDBUSR");
	}

	@Test
	public void getValCode() {
		// "138%" fits both u1 rows; the test expects 222222 first, then the one with the earlier
		// FIELD2 time.
		CardPSW[] aCodes = DB2.getValCode(URL, "root", "", "138%", null);
		Assert.assertEquals(aCodes.length, 2);
		Assert.assertEquals(aCodes[0].getValCode(), "222222");
		Assert.assertEquals(aCodes[0].getOperType(), "pwd");
		Assert.assertEquals(aCodes[1].getOperTime(), "2024-01-01 10:00");
		Assert.assertEquals(aCodes[1].getUserID(), "u1");
		aCodes = DB2.getValCode(URL, "root", "", null, "b@x.com");
		Assert.assertEquals(aCodes.length, 1);
		Assert.assertEquals(aCodes[0].getPhone(), "13900000002");
		// a phone that is not there gives null
		Assert.assertNull(DB2.getValCode(URL, "root", "", "13700000000", "b@x.com"));
	}

	@Test
	public void verifyAccountExist() {
		// verifyAccountExist takes its connection from these shared variables, so they must be set
		// before the call.
		Reference.refer("INDEXDB_URL").setValue(URL);
		Reference.refer("INDEXDB_USER").setValue("root");
		Reference.refer("INDEXDB_PASSWORD").setValue("");
		UIDBUser oUser = DB2.verifyAccountExist("a@x.com", 1);
		Assert.assertEquals(oUser.getLoginID(), "L1");
		Assert.assertEquals(oUser.getUserName(), "Ann");
		Assert.assertEquals(oUser.getCellNum(), 5);
		// the last matching row wins, and a NULL cell number reads 0
		oUser = DB2.verifyAccountExist("138%", 0);
		// "138%" fits both L1's and L2's phone; L2 is the one returned.
		Assert.assertEquals(oUser.getEmail(), "c@x.com");
		Assert.assertEquals(oUser.getCellNum(), 0);
		// No matching row gives null, not an exception.
		Assert.assertNull(DB2.verifyAccountExist("nobody@x.com", 1));
	}
}
