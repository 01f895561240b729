package org.tn.qa.automation.component.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.tn.qa.automation.log.ILogger;
import org.tn.qa.automation.log.Logger;

/**
 * Wraps a result set that must be scrollable. Database creates its statements as
 * TYPE_SCROLL_INSENSITIVE for this.
 */
public class DBResult {
	private ResultSet moResultSet;
	private static ILogger logger = Logger.getLogger();

	public DBResult(ResultSet poResultSet) {
		moResultSet = poResultSet;

	}

	/**
	 * get ResultSet.
	 * 
	 * @return
	 */
	public ResultSet getResultSet() {
		return moResultSet;
	}

	/**
	 * get cell value from resultSet by row and column index
	 * 
	 * @param piRow
	 * @param piColumnIndex
	 * @return cell value
	 */

	public String getCellString(int piRow, int piColumnIndex) {
		try {
			// Moves before the first row, then to piRow. Rows are 1-based and a negative piRow
			// counts from the end.
			moResultSet.absolute(0);
			moResultSet.absolute(piRow);
			return moResultSet.getString(piColumnIndex);
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to get result set (" + piRow + ", " + piColumnIndex + ").", ex);

		}

	}

	/**
	 * get column name from resultSet by column index
	 * 
	 * @param piColumnIndex
	 *            start with:1
	 * @return column name
	 */
	public String getColumnString(int piColumnIndex) {
		try {
			return moResultSet.getMetaData().getColumnName(piColumnIndex);
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to get result column (" + piColumnIndex + ").", ex);
		}

	}

	/**
	 * get cell value from resultSet by row and column name
	 * 
	 * @param piRow
	 * @param psColumnName
	 * @return cell value
	 */
	public String getCellString(int piRow, String psColumnName) {
		try {
			// Positions absolutely, so results do not depend on earlier cursor moves.
			moResultSet.absolute(piRow);
			String cellString = moResultSet.getString(psColumnName);
			logger.info("第" + piRow + "行，列" + psColumnName + "的值为" + cellString);
			return cellString;
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to get result set (" + piRow + ", " + psColumnName + ").", ex);

		}

	}

	/***
	 * get all column values by the row;
	 * 
	 */
	public String[] getCellStrings(int piRow, String psColumnNames, String psSeperatorSplitString) {
		try {
			// The separator is a regex, like String.split.
			String[] columns = psColumnNames.split(psSeperatorSplitString);
			String[] cellValue = new String[columns.length];
			moResultSet.absolute(piRow);
			for (int i = 0; i < columns.length; i++) {
				try {
					cellValue[i] = moResultSet.getString(columns[i]);
					logger.info("第" + piRow + "行，列" + columns[i] + "的值为" + cellValue[i]);
				} catch (SQLException ex) {
					// This inner catch names the failing column in the message.
					throw new RuntimeException("Failed to get result set (" + piRow + ", " + columns[i] + ").", ex);

				}
			}
			return cellValue;
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to get result set (" + piRow + ").", ex);
		}
	}

	/***
	 * get the values of the given columns for each row; column names are
	 * separated by ";" (colname1;colname2;colname3); each row gives one array
	 * of the column values, each prefixed with a line break and tabs; returns
	 * null when there is no row
	 * */
	public List<String[]> getCellSet(String psColNames) throws SQLException {
		List<String[]> result = new ArrayList<String[]>();
		String[] colNames = psColNames.split(";");
		// first() needs a scrollable set and returns false when there are no rows.
		boolean bHasRow = moResultSet.first();

		while (bHasRow) {
			String[] item = new String[colNames.length];
			for (int i = 0; i < colNames.length; i++) {
				// The prefix is stripped again by Utility.getArraysFromString. A SQL NULL becomes
				// the text "null" after the prefix.
				item[i] =   "\n\t\t\t" +  moResultSet.getString(colNames[i]);
			}
			result.add(item);
			bHasRow = moResultSet.next();
		}
		if (!result.isEmpty())
			return result;
		else {
			logger.error("查询数据库结果为空,请确认数据库配置以及SQL语句的正确性");
			// Returns null, not an empty list, when there is no row.
			return null;
		}
	}

	@Override
	public String toString() {
		try {
			int iCol = moResultSet.getMetaData().getColumnCount();

			// Leaves the cursor on the last row; the getters reposition it with absolute().
			moResultSet.last();
			int iRow = moResultSet.getRow();

			return "DBResult [row : " + iRow + ", col : " + iCol + "]";
		} catch (SQLException ex) {
			return super.toString();
		}

	}
}
