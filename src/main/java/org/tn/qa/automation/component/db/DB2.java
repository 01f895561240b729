/*
 * Reads test records from DB2 over plain JDBC. getValCode fetches verification-code rows matching
 * a phone or email pattern into a CardPSW array. verifyAccountExist looks up one account in the
 * index database, using a URL and credentials read through Reference. Both static methods load the
 * driver, open their own connection, run one parameterized query and close the connection in
 * finally through closeConnection, so no connection outlives a call. Any failure along the way is
 * rethrown as a RuntimeException with the cause attached.
 */
package org.tn.qa.automation.component.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;

public class DB2 {
	private static ILogger logger = Logger.getLogger();

	public void executeQuerySQL(String url, String userName, String password) {

	}
	
	/**
	 * 根据手机号或者邮箱获取验证码记录.
	 * */
	public static CardPSW[] getValCode(String psURL, String psUserName, String psPassword, String psPhone, String psEmail) {
		logger.info("查询验证码！");
		ArrayList<CardPSW> lstCardPSW = new ArrayList<CardPSW>();
		CardPSW[] cardPSWs = null;
		CardPSW cardPSW = null;
		Connection conn = null;

		try {
			Class.forName("com.ibm.db2.jcc.DB2Driver");
			logger.info("加载数据库驱动成功！");
			// 获得数据库连接
			conn = DriverManager.getConnection(psURL, psUserName, psPassword);
			logger.info("获取数据库连接成功！");
			String sql = "select VALCODE,FIELD1,FIELD2,FIELD3,PHONE,EMAIL from sndbusr.XFINDCARDPSW ";
			String sParam = null;
			// Phone takes precedence over email. The value is bound to a LIKE placeholder, so the
			// caller supplies any % wildcards. With neither, every row is read.
			if (psPhone != null) {
				// Descending FIELD2 order puts the row with the largest operTime value first in
				// the returned array.
				sql += "where phone  like  ? order by FIELD2 desc";
				sParam = psPhone;
			} else if (psEmail !=null) {
				sql += "where email  like  ? order by FIELD2 desc";
				sParam = psEmail;
			}
			PreparedStatement ps = conn.prepareStatement(sql);
			if (sParam != null)
				ps.setString(1, sParam);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				cardPSW = new CardPSW();
				cardPSW.setValCode(rs.getString("VALCODE"));
				cardPSW.setOperType(rs.getString("FIELD1"));
				cardPSW.setOperTime(rs.getString("FIELD2"));
				cardPSW.setUserID(rs.getString("FIELD3"));
				cardPSW.setPhone(rs.getString("PHONE"));
				cardPSW.setEmail(rs.getString("EMAIL"));
				lstCardPSW.add(cardPSW);
			}
		} catch (Exception e) {
			throw new RuntimeException("获取数据库连接出错！", e);
		} finally {
			closeConnection(conn);
		}

		// lstCardPSW is never null here; the check matters only for the empty case, where callers
		// get null rather than an empty array.
		if (lstCardPSW == null || lstCardPSW.isEmpty())
			cardPSWs = null;
		else {
			cardPSWs = new CardPSW[lstCardPSW.size()];
			lstCardPSW.toArray(cardPSWs);
		}
		return cardPSWs;
	}

	public void close() {

	}

	public boolean verifyDataExist(String psSQL, String psData) {
		return false;
	}

	/**
	 * validate account
	 * 
	 * */
	public static UIDBUser verifyAccountExist(String psAccount, int piType) {
		logger.info("在索引库中校验账户是否存在！");
		UIDBUser uidbUser = null;
		Connection conn = null;
		try {
			Class.forName("com.ibm.db2.jcc.DB2Driver");
			logger.info("加载数据库驱动成功！");
			// The index database location and credentials come from referenced values looked up by
			// key rather than from parameters; each is cast to String.
			String psURL = (String) Reference.referValue("INDEXDB_URL");
			String psUserName = (String) Reference.referValue("INDEXDB_USER");
			String psPassword = (String) Reference.referValue("INDEXDB_PASSWORD");

			// 获得数据库连接
			conn = DriverManager.getConnection(psURL, psUserName, psPassword);
			logger.info("获取数据库连接成功！");
			String sql = "select LOGONID,PHONENUM,EMAIL,USERNAME,CELLNUM from UIDBUSR.USERINDEX ";
			boolean bHasParam = false;
			// piType 0 searches phone numbers and 1 searches emails; another type reads every row.
			if (piType == 0) {
				sql += "where phonenum  like  ?";
				bHasParam = true;
			} else if (piType == 1) {
				sql += "where email  like  ?";
				bHasParam = true;
			}
			PreparedStatement ps = conn.prepareStatement(sql);
			if (bHasParam)
				ps.setString(1, psAccount);
			ResultSet rs = ps.executeQuery();
			// Each row overwrites uidbUser, so the last matching row wins, and null is returned
			// when nothing matches.
			while (rs.next()) {
				uidbUser = new UIDBUser();
				uidbUser.setLoginID(rs.getString("LOGONID"));
				uidbUser.setPhone(rs.getString("PHONENUM"));
				uidbUser.setEmail(rs.getString("EMAIL"));
				uidbUser.setUserName(rs.getString("USERNAME"));
				// getInt yields 0 when CELLNUM is SQL NULL, so a missing value and a real zero
				// look the same.
				uidbUser.setCellNum(rs.getInt("CELLNUM"));
			}

		} catch (Exception e) {
			throw new RuntimeException("获取数据库连接出错！", e);
		} finally {
			closeConnection(conn);
		}
		return uidbUser;
	}

	/**
	 * Close a connection, if one was opened; closing it closes its statements and result sets.
	 */
	private static void closeConnection(Connection poConn) {
		try {
			if (poConn != null) {
				poConn.close();
			}
		} catch (SQLException e) {
			// nothing more to release
		}
	}
}
