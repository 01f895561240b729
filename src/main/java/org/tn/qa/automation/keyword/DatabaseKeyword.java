/*
 * Keyword actions for test scripts that open named database connections, run queries and
 * statements through them, and check query results. Each Database sits in a static pool keyed by
 * an alias, so open must run before query, the execute and loop methods or close use that alias,
 * and close removes the entry. Query results go into the variable named by the data_set parameter,
 * which verifyData, verifyRowCount and getData later read back as a DBResult or a String. The loop
 * variants re-run their query about once a second until the check passes or the loop timeout,
 * given in seconds, runs out.
 */
package org.tn.qa.automation.keyword;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tn.qa.automation.component.common.Utility;
import org.tn.qa.automation.component.db.DBResult;
import org.tn.qa.automation.component.db.Database;
import org.tn.qa.automation.component.http.Util;
import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;
import org.tn.qa.automation.param.Reference;

public class DatabaseKeyword {
	/**
	 * Static, so every keyword call shares it; one alias maps to one Database, and putting the
	 * same alias again replaces the earlier entry.
	 */
	private static Map<String, Database> moDatabasePool = new HashMap<String, Database>();

	private static ILogger logger = Logger.getLogger();

	public static void open(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		String sType = poParam.getString("type");
		String sUrl = poParam.getString("url");
		String sUserName = poParam.getString("username");
		String sPwd = poParam.getString("password");
		// clean closes and drops every pooled connection, not only one with this alias, so after
		// open returns the pool holds just the new connection.
		clean();// 防止测试人员在一个运行中没有关闭数据库连接。
		Database oDatabase = new Database(sType, sUrl, sUserName, sPwd);
		moDatabasePool.put(sAlias, oDatabase);
	}

	public static void query(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		long lMaxTime = poParam.getLong("maxTimeOut");
		String sSql = poParam.getString("sql");
		// Binds to the variable named by data_set so the query result is kept there for later
		// keywords such as verifyData or getData.
		Reference<DBResult> oDataSet = Reference
				.refer(poParam.getString("data_set"));
		// An alias that was never opened, or was already closed, gets null from the map here.
		Database oDatabase = moDatabasePool.get(sAlias);
		DBResult oResult = oDatabase.executeQuery(sSql, lMaxTime);
		oDataSet.setValue(oResult);
	}

	public static void executeNonResultSql(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		String sSql = poParam.getString("sql");
		Database oDatabase = moDatabasePool.get(sAlias);
		oDatabase.executeSQL(sSql);
	}

	public static void executeNonResultSqlFromFile(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		String oPath = poParam.getString("path");
		List<String> sqlList = new ArrayList<String>();
		// The path is appended directly to the project path, so any separator between them must
		// come from one of the two strings.
		File oFile = new File(ProjectRunner.getProjectPath() + oPath);
		Database oDatabase = moDatabasePool.get(sAlias);
		if (oFile.exists()) {
			List<String> sqls = Util.readFileList(oFile);
			for (int i = 0; i < sqls.size(); i++) {
				logger.info("读取文件后的sql=" + sqls.get(i));
				// Everything from the first double dash to the end of the line is dropped and the
				// rest trimmed; e.g. "DELETE FROM t -- tidy" becomes "DELETE FROM t", and a
				// comment-only line becomes empty and is skipped. Each remaining line counts as
				// one statement.
				String sSql = sqls.get(i).replaceAll("--.*", "").trim();
				logger.info("解析后的sql=" + sSql);
				if (!sSql.equals("")) {
					sqlList.add(sSql);
				}
			}
			// The statements run in one batch call only after the whole file has been read.
			oDatabase.executeSQLBatch(sqlList);
		} else {
			throw new RuntimeException("Sql file<" + oPath + "> is not exist");
		}
	}

	/**
	 * Compares expected texts against either a DBResult stored by query or a String such as one
	 * stored by getData. With a numeric row, that row's cells in the given columns are compared
	 * position by position; with row ALL, the column values of all rows are joined by getSet and
	 * split again for a batch comparison.
	 */
	public static void verifyData(Parameter poParam) throws SQLException {
		Object oData = poParam.getObject("data_set");
		String sRow = poParam.getString("row");
		String sCol = poParam.getString("column");
		String sText = poParam.getString("text");
		String sMode = poParam.getString("mode");// 匹配模式
		boolean bMatched = poParam.getBoolean("matched");// 匹配结果（true|false）
		String sSeparator = poParam.getString("separator");
		// String.split takes a regular expression, so a separator such as "|" or "." has to be
		// escaped to split literally.
		String[] expectTexts = sText.split(sSeparator);
		if (oData instanceof DBResult) {
			DBResult oResult = (DBResult) oData;
			if (!sRow.equalsIgnoreCase("ALL")) {
				// Integer.valueOf throws NumberFormatException when row is neither a number nor
				// ALL.
				String sResult[] = oResult.getCellStrings(Integer.valueOf(sRow),
						sCol, sSeparator);
				int iIndex = -1;
				boolean bIsMatched = true;
				// Counts must agree before any comparison; e.g. two cells against three expected
				// texts fail at once.
				if (sResult.length == expectTexts.length) {
					for (int i = 0; i < sResult.length; i++) {
						bIsMatched = Utility.stringCompared(sResult[i],
								expectTexts[i], sMode);
						logger.info("实际值是：[" + sResult[i] + "];期望值是：["
								+ expectTexts[i] + "].开始进行匹配...");
						logger.info("比较结果如下：" + bIsMatched);
						// A position fails when its comparison result differs from the wanted
						// matched flag, so with matched false every cell must not match its
						// expected text; the loop stops at the first failing position.
						if (bIsMatched != bMatched) {
							iIndex = i;
							break;
						}
					}
					// bIsMatched keeps the last comparison, so a difference here means the loop
					// broke and iIndex holds the failing position.
					if (bIsMatched != bMatched) {
						String sActText = sResult[iIndex];
						String sExpText = expectTexts[iIndex];

						throw new VerifyException("校验数据库内容失败, 实际值是["
								+ sActText + "], 期望值是[" + sExpText
								+ "],预期匹配状态是[" + bMatched + "].", sExpText,
								sActText);
					}
				} else {
					throw new VerifyException("校验数据库内容失败, 实际值与期望值长度不一致。实际值是["
							+ Arrays.toString(sResult) + "], 期望值是[" + sText + "],预期匹配状态是["
							+ bMatched + "].", sText, sResult);
				}
			} else {
				// For a single column, getSet gives one separator-joined entry per row; e.g. rows
				// "a" and "b" with separator "," give "a,b", then [a, b].
				String dataSets = getSet(oResult, sCol, sSeparator);
				String result[] = dataSets.split(sSeparator);
				XmlKeyword.verifyBatchString(result, expectTexts, bMatched,
						sMode);
			}
		} else if (oData instanceof String) {
			// The string must split into as many parts as there are expected texts before the
			// batch comparison runs.
			String oResult = (String) oData;
			String result[] = oResult.split(sSeparator);
			if (result.length != expectTexts.length) {
				throw new VerifyException("校验数据库内容失败, 实际结果集长度是["
						+ result.length + "], 期望结果集长度是["
						+ expectTexts.length + "],预期匹配状态是[" + bMatched
						+ "].", result.length, expectTexts.length);
			} else {
				XmlKeyword.verifyBatchString(result, expectTexts, bMatched,
						sMode);
			}
		} else {
			throw new RuntimeException(
					"Parameter <data_set> must be a instance of DBResult or String ");
		}
	}

	public static void loopVerifyData(Parameter poParam) throws SQLException {
		String sAlias = poParam.getString("alias");
		long lMaxTime = poParam.getLong("maxTimeOut");
		String sSql = poParam.getString("sql");
		Database oDatabase = moDatabasePool.get(sAlias);
		long lMaxLoopTime = poParam.getLong("maxLoopTimeOut");
		String sRow = poParam.getString("row");
		String sCol = poParam.getString("column");
		String sText = poParam.getString("text");
		String sMode = poParam.getString("mode");// 匹配模式
		boolean bMatched = poParam.getBoolean("matched");// 匹配结果（true|false）
		String sSeparator = poParam.getString("separator");
		String[] expectTexts = sText.split(sSeparator);
		String sActText = "";
		String sExpText = "";
		long start = System.currentTimeMillis();
		// Starting from the opposite of the wanted flag counts the state as failing until a
		// comparison shows otherwise.
		boolean bIsMatched = !bMatched;
		boolean bRetry = true;
		while (bRetry) {
			DBResult oResult = oDatabase.executeQuery(sSql, lMaxTime);
			String sResult[] = oResult.getCellStrings(Integer.valueOf(sRow),
					sCol, sSeparator);
			int iIndex = -1;
			// As in verifyData, the cell count must equal the count of expected texts; until it
			// does, the check fails.
			boolean bSameCount = sResult.length == expectTexts.length;
			if (!bSameCount) {
				// Forcing the failing state keeps the loop retrying on a count mismatch and, at
				// timeout, reports the whole actual array against the full expected text.
				bIsMatched = !bMatched;
				sActText = Arrays.toString(sResult);
				sExpText = sText;
			}
			for (int i = 0; bSameCount && i < sResult.length; i++) {
				bIsMatched = Utility.stringCompared(sResult[i],
						expectTexts[i], sMode);
				if (bIsMatched != bMatched) {
					iIndex = i;
					sActText = sResult[iIndex];
					sExpText = expectTexts[iIndex];
					break;
				}
			}
			// maxLoopTimeOut is in seconds, hence the factor 1000; the query always runs at least
			// once, and with 0 it runs exactly once.
			bRetry = bIsMatched != bMatched
					&& ((System.currentTimeMillis() - start) < lMaxLoopTime * 1000);
			if (bRetry) {
				Utility.sleep(1000L);
			}
		}
		if (bIsMatched != bMatched) {
			throw new VerifyException("校验数据库内容失败, 实际值是[" + sActText
					+ "], 期望值是[" + sExpText + "],预期匹配状态是[" + bMatched
					+ "].", sExpText, sActText);
		} else {
			logger.info("比较结果如下：" + bIsMatched);
		}
	}

	/**
	 * Counts the rows of a stored DBResult and compares the count with rowCount_exp through
	 * Utility.getIntCompared; the check passes only when mode equals the label that method
	 * returns.
	 */
	public static void verifyRowCount(Parameter poParam) {
		Object oData = poParam.getObject("data_set");
		String sMode = poParam.getString("mode");
		int iRowCountExp = poParam.getInt("rowCount_exp");
		int rowCount_act;
		if (!(oData instanceof DBResult)) {
			throw new RuntimeException(
					"Parameter <data_set> must be a instance of DBResult");
		}
		try {
			String result_act = "等于";
			DBResult oResult = (DBResult) oData;
			// last() returns false when there are no rows, which counts as zero; it needs a
			// scrollable result set and leaves the cursor on the last row for any later reader of
			// this set.
			boolean value = oResult.getResultSet().last();
			if (value) {
				rowCount_act = oResult.getResultSet().getRow();
			} else {
				rowCount_act = 0;
			}
			result_act = Utility.getIntCompared(rowCount_act, iRowCountExp);
			if (!sMode.equals(result_act)) {
				throw new RuntimeException("校验数据库行数失败。期望行数是"
						+ iRowCountExp + ",实际行数是" + rowCount_act
						+ ",目前实际行数" + result_act + "期望行数，与输入不符，请检查！");
			}
		} catch (SQLException e) {
			throw new RuntimeException("获取结果集数据行数失败，请检查！", e);
		}

	}

	/**
	 * Counts rows the same way as verifyRowCount, but instead of failing it runs the given
	 * statement on the aliased connection only when the comparison label equals mode, and
	 * otherwise does nothing.
	 */
	public static void verifyRowCountExecuteSql(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		Object oData = poParam.getObject("data_set");
		String sMode = poParam.getString("mode");
		int iRowCountExp = poParam.getInt("rowCount_exp");
		int rowCount_act;
		String sSql = poParam.getString("sql");
		if (!(oData instanceof DBResult)) {
			throw new RuntimeException(
					"Parameter <data_set> must be a instance of DBResult");
		}
		try {
			String result_act = "等于";
			DBResult oResult = (DBResult) oData;
			boolean value = oResult.getResultSet().last();
			if (value) {
				rowCount_act = oResult.getResultSet().getRow();
			} else {
				rowCount_act = 0;
			}
			result_act = Utility.getIntCompared(rowCount_act, iRowCountExp);
			if (sMode.equals(result_act)) {
				Database oDatabase = moDatabasePool.get(sAlias);
				oDatabase.executeSQL(sSql);
			}
		} catch (SQLException e) {
			throw new RuntimeException("获取结果集数据行数失败，请检查！", e);
		}

	}

	public static void loopVerifyRowCount(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		long lMaxTime = poParam.getLong("maxTimeOut");
		String sSql = poParam.getString("sql");
		Database oDatabase = moDatabasePool.get(sAlias);
		String sMode = poParam.getString("mode");
		int iRowCountExp = poParam.getInt("rowCount_exp");
		long lMaxLoopTime = poParam.getLong("maxLoopTimeOut");
		// Overwritten by the first query, which always runs because bRetry starts true.
		int rowCount_act = iRowCountExp + 1;
		try {
			long start = System.currentTimeMillis();
			String result_act = "";
			Boolean bRetry = true;
			while (bRetry) {
				DBResult oResult = oDatabase.executeQuery(sSql, lMaxTime);
				boolean value = oResult.getResultSet().last();
				if (value) {
					rowCount_act = oResult.getResultSet().getRow();
				} else {
					rowCount_act = 0;
				}
				result_act = Utility.getIntCompared(rowCount_act, iRowCountExp);
				logger.info("期望行数是" + sMode + iRowCountExp + ",实际行数是"
						+ rowCount_act);
				// Retries while the label differs from mode and fewer than maxLoopTimeOut seconds
				// have passed since the loop began.
				bRetry = !sMode.equals(result_act)
						&& ((System.currentTimeMillis() - start) < lMaxLoopTime * 1000);
				if (bRetry) {
					Utility.sleep(1000L);
				}
			}
			if (!sMode.equals(result_act)) {
				throw new RuntimeException("校验数据库行数失败。期望行数是"
						+ iRowCountExp + ",实际行数是" + rowCount_act
						+ ",目前实际行数" + result_act + "期望行数，与输入不符，请检查！");
			}
		} catch (SQLException e) {
			throw new RuntimeException("获取结果集数据行数失败，请检查！", e);
		}

	}

	/**
	 * Stores cell text in the variable named by value: one row's cells, or for row ALL the getSet
	 * string of all rows.
	 */
	public static void getData(Parameter poParam) throws SQLException {
		Object oData = poParam.getObject("data_set");
		String sRow = poParam.getString("row");
		String sCol = poParam.getString("column");
		Reference<String> oValue = Reference.refer(poParam.getString("value"));
		String sSeparator = poParam.getString("separator");
		if (!(oData instanceof DBResult)) {
			throw new RuntimeException(
					"Parameter <data_set> must be a instance of DBResult");
		}
		DBResult oResult = (DBResult) oData;
		if (!sRow.equalsIgnoreCase("ALL")) {// 如果不是取全部则只取指定行下的指定数据
			String sResult[] = oResult.getCellStrings(Integer.valueOf(sRow),
					sCol, sSeparator);
			String cellValue = "";
			// Cells are joined with a fixed semicolon, not the separator parameter; e.g. cells a
			// and b give "a;b".
			for (int i = 0; i < sResult.length; i++) {
				cellValue = cellValue + sResult[i];
				if (i + 1 < sResult.length) {
					cellValue = cellValue + ";";
				}
			}
			oValue.setValue(cellValue);
		} else { // 取全部则取所有行对应数据
			oValue.setValue(getSet(oResult, sCol, sSeparator));
		}
	}

	/**
	 * 把从dbResult获取的ArrayList取出，按分隔符拼接成字符串
	 */
	private static String getSet(DBResult dbResult, String colNames,
			String sSeparator) throws SQLException {
		// Each array in the list holds one row's values for the requested columns.
		ArrayList<String[]> result = (ArrayList<String[]>) dbResult
				.getCellSet(colNames);
		String outValue = "";
		// Rows are joined by the separator while values within a row are concatenated with nothing
		// between them; e.g. rows [a, b] and [c] with "," give "ab,c". A first row whose values
		// are all empty leaves outValue empty, so the next row gets no leading separator.
		for (int i = 0; i < result.size(); i++) {
			if (outValue.equals("")) {
				for (int j = 0; j < result.get(i).length; j++) {
					outValue = outValue + result.get(i)[j];
				}
			} else {
				outValue = outValue + sSeparator;
				for (int j = 0; j < result.get(i).length; j++) {
					outValue = outValue + result.get(i)[j];
				}
			}
		}
		return outValue;
	}

	public static void close(Parameter poParam) {
		String sAlias = poParam.getString("alias");
		Database oDatabase = moDatabasePool.get(sAlias);
		oDatabase.close();
		// The entry is removed only after close returns.
		moDatabasePool.remove(sAlias);
	}

	/**
	 * Closes and drops every pooled connection, logging each alias; open calls it before adding a
	 * new connection.
	 */
	public static void clean() {
		for (String sConnector : moDatabasePool.keySet()) {
			logger.info("存在未关闭的数据库连接，别名=" + sConnector);
			moDatabasePool.get(sConnector).close();
			moDatabasePool.remove(sConnector);
		}
	}
}
