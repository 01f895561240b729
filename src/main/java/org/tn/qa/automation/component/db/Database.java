/*
 * Holds one JDBC connection to a DB2, MySQL or Oracle database and runs SQL through it for tests.
 * The constructor must succeed first: it adjusts a MySQL URL, loads the matching driver, then
 * connects, throwing a RuntimeException on failure. executeQuery polls until rows appear and hands
 * the open result set to DBResult; query copies rows into lowercase-keyed maps; executeSQL and
 * executeSQLBatch change data; close releases the connection.
 */
package org.tn.qa.automation.component.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

import org.tn.qa.automation.component.common.Utility;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

public class Database {
	public static final String DB2 = "DB2";
	public static final String MYSQL = "MYSQL";
	public static final String ORACLE = "ORACLE";
	/**
	 * Seconds a statement may run before the driver cancels it; it applies per execution, so in
	 * executeQuery each retry gets its own 15 seconds.
	 */
	private static final int QUERY_TIME_OUT = 15;

	private String msType;
	private String msUrl;
	private String msUserName;
	private String msPwd;

	/**
	 * Shared by all query methods; it is non-null in any constructed instance because connect
	 * throws instead of leaving it null.
	 */
	private Connection moConnection = null;
	public static ILogger moLogger = Logger.getLogger();

	public Database(String psType, String psUrl, String psUserName, String psPwd) {
		// The relaxAutoCommit parameter is appended only for MySQL and only once, so passing an
		// already adjusted URL does not duplicate it.
		if (psType.equalsIgnoreCase(MYSQL) && !psUrl.contains("?relaxAutoCommit=true"))
			psUrl += "?relaxAutoCommit=true";

		msType = psType;
		msUrl = psUrl;
		msUserName = psUserName;
		msPwd = psPwd;

		loadDBDriver();
		connect();
	}

	private void loadDBDriver() {
		try {
			String sDriverClassPath = "";
			if (msType.equalsIgnoreCase(DB2)) {
				sDriverClassPath = "com.ibm.db2.jcc.DB2Driver";
			} else if (msType.equalsIgnoreCase(MYSQL)) {
				sDriverClassPath = "com.mysql.jdbc.Driver";
			} else if (msType.equalsIgnoreCase(ORACLE))
				sDriverClassPath = "oracle.jdbc.driver.OracleDriver";

			// An unrecognized type leaves the class name empty, so forName fails and the
			// constructor throws before connecting.
			Class.forName(sDriverClassPath);

		} catch (ClassNotFoundException ex) {
			throw new RuntimeException("Failed to load Database Driver.", ex);
		}
	}

	private void connect() {
		try {
			moConnection = DriverManager.getConnection(msUrl, msUserName, msPwd);
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to connect database<" + msUrl + ">.", ex);
		}
	}

	/**
	 * Close database.
	 */
	public void close() {
		if (moConnection != null) {
			try {
				moConnection.close();
			} catch (SQLException ex) {
				throw new RuntimeException("Failed to close database.", ex);

			}

		}
	}

	/**
	 * Execute sql.
	 * 
	 * @param psSql
	 *            the sql will return result.
	 */

	public DBResult executeQuery(String psSql, long plMaxWaitTime) {

		try {
			/*
			 * TYPE_SCROLL_INSENSITIVE：可滚动，可用.last()和getRow()计算行数；
			 * CONCUR_READ_ONLY：只读。
			 */

			Statement statement = moConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setQueryTimeout(QUERY_TIME_OUT);
			long start = System.currentTimeMillis();
			Boolean bRetry = true;
			ResultSet rs = null;
			// Re-runs the query, sleeping 2 s between tries, only while it returns no row and
			// plMaxWaitTime ms have not passed. A wait of 0 means a single attempt.
			do {
				rs = statement.executeQuery(psSql);
				// isBeforeFirst is false for an empty result, so with plMaxWaitTime 5000 the query
				// runs at about 0, 2, 4 and 6 s, and the empty fourth result is returned.
				bRetry = !rs.isBeforeFirst() && (System.currentTimeMillis() - start) < plMaxWaitTime;
				if (bRetry)
					// query too often will make the cpu busy;
					Utility.sleep(2000);
			} while (bRetry);
			// The statement is left open because closing it would also close the result set that
			// DBResult reads from.
			return new DBResult(rs);
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to execute SQL<" + psSql + ">.", ex);
		}

	}

	public ArrayList<HashMap<String, String>> query(String oSql) {
		ArrayList<HashMap<String, String>> oResultMapList = new ArrayList<HashMap<String, String>>();
		// Try-with-resources closes the statement and its result set only after every row has been
		// copied into maps.
		try (Statement statement = moConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
			/*
			 * TYPE_SCROLL_INSENSITIVE：可滚动；
			 * CONCUR_READ_ONLY：只读。
			 */

			statement.setQueryTimeout(QUERY_TIME_OUT);

			ResultSet rs = statement.executeQuery(oSql);
			while (rs.next()) {
				HashMap<String, String> map = new HashMap<String, String>();
				rs.getString(1);
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Column names are lowercased as keys; when two columns share a name, the
					// later one overwrites the earlier value.
					map.put(rs.getMetaData().getColumnName(i).toLowerCase(),
							rs.getString(i));
					// map中 字段名小写化便于比较
				}
				oResultMapList.add(map);
			}
			return oResultMapList;

		} catch (SQLException ex) {
			throw new RuntimeException("执行查询结果报错，查询sql<" + oSql + ">.", ex);

		}
	}

	/**
	 * Execute sql.
	 * 
	 * @param oSQL
	 */
	public int executeSQL(String oSQL) {
		int result = 0;
		try (Statement statement = moConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
			statement.setQueryTimeout(QUERY_TIME_OUT);
			result = statement.executeUpdate(oSQL);
			// The update is committed explicitly, so a connection with auto-commit off still keeps
			// the change; the returned value is the driver's affected-row count.
			moConnection.commit();
		} catch (SQLException ex) {
			result = 0;
			throw new RuntimeException("Failed to execute SQL<" + oSQL + ">.",
					ex);
		}
		return result;
	}

	/**
	 * Execute the sql statements as one batch.
	 */
	public void executeSQLBatch(List<String> psSqlList) {
		// A null list fails with JUnit's assertion error before any statement is created.
		Assert.assertNotNull(psSqlList);

		try (Statement statement = moConnection.createStatement()) {
			for (String sql : psSqlList) {
				statement.addBatch(sql);
			}
			// One update count per statement, in the order the statements were added.
			int[] rows = statement.executeBatch();
			moLogger.info("Row count: " + Arrays.toString(rows));
		} catch (SQLException ex) {
			throw new RuntimeException(
					"Failed to execute sql batch,the reason is "
							+ ex.getMessage());
		}
	}

	/**
	 * @param args
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static void main(String[] args) throws ClassNotFoundException,
			SQLException {
		String url = "jdbc:db2://203.0.113.49:60004/sdsdb";
		String user = "sdsusr";
		String password = "<PASSWORD>";
		System.out.println("try");
		Database db = new Database(DB2, url, user, password);
		String sql = "with CMMDTY_PUBLISH as ("
				+ "select  * from SDSUSR.SDS_XC_CMMDTY_PUBLISH_0  union "
				+ "select  * from SDSUSR.SDS_XC_CMMDTY_PUBLISH_1 union "
				+ "select  * from SDSUSR.SDS_XC_CMMDTY_PUBLISH_2 union "
				+ "select  * from SDSUSR.SDS_XC_CMMDTY_PUBLISH_3  union "
				+ "select  * from SDSUSR.SDS_XC_CMMDTY_PUBLISH_4  union "
				+ "select  * from SDSUSR.SDS_XC_CMMDTY_PUBLISH_5  union "
				+ "select  * from SDSUSR.SDS_XC_CMMDTY_PUBLISH_6  union "
				+ "select  * from SDSUSR.SDS_XC_CMMDTY_PUBLISH_7 union "
				+ "select  * from SDSUSR.SDS_XC_CMMDTY_PUBLISH_8 union "
				+ "select  * from SDSUSR.SDS_XC_CMMDTY_PUBLISH_9)"
				+ "select  ID,CMMDTY_CODE,SUPPLIER_CODE,INV_LOCAT_CODE,SALE_STATUS,SEND_TIME,CREATE_TIME,UPDATE_TIME  "
				+ "from CMMDTY_PUBLISH " + "where CMMDTY_CODE ='100080008000801001'";

		// A wait of 0 runs the query once; getCellString(1, ...) then moves to the first row, and
		// an empty result makes it throw.
		DBResult oResult = db.executeQuery(sql, 0);
		System.out.println(oResult.getCellString(1, "SEND_TIME").toString());
		boolean bMatched =oResult.getCellString(1, "SEND_TIME").equals("2013-11-21 13:11:00.0");
		System.out.println(bMatched);
		db.close();
	}
}
