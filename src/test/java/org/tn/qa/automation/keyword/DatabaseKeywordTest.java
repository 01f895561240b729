package org.tn.qa.automation.keyword;

import static org.tn.qa.automation.Params.param;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;
import org.tn.qa.automation.exception.VerifyException;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.param.Reference;

public class DatabaseKeywordTest {

	/**
	 * The keyword connection and runLater's own connection both use this URL, so they see the same
	 * item table.
	 */
	private static final String URL = "jdbc:mysql://127.0.0.1:3306/test";

	/** Runs the statement on a connection of its own two seconds from now, while a loop keyword polls. */
	private static void runLater(String psSql) {
		// The thread is never joined, so the caller's maxLoopTimeOut (10 at both call sites) must
		// outlast the 2000 ms sleep plus the statement. An exception thrown here ends only this
		// thread; the test then sees it as the loop running out of time.
		new Thread(() -> {
			try (Connection oConn = DriverManager.getConnection(URL, "root", "")) {
				// The sleep comes after the connection opens and delays only the statement, so the
				// change lands while the loop keyword is already polling.
				Thread.sleep(2000);
				oConn.createStatement().executeUpdate(psSql);
			} catch (Exception e) {
				throw new RuntimeException(psSql, e);
			}
		}).start();
	}

	/**
	 * Later keywords name only the alias db. Dropping the table if it exists before creating it
	 * lets a rerun start on a server that still holds item from an earlier run.
	 */
	private static void open() {
		DatabaseKeyword.open(param("alias", "db", "type", "MYSQL", "url", URL, "username", "root", "password", ""));
		DatabaseKeyword.executeNonResultSql(param("alias", "db", "sql", "drop table if exists item"));
		DatabaseKeyword.executeNonResultSql(param("alias", "db", "sql", "create table item (id int, name varchar(20), qty int)"));
	}

	@Test
	public void queriesVerifiesAndPolls() throws Exception {
		// The keyword is given "/sql/fill.sql", while the file is written under the project path,
		// so the keyword's path is resolved against that directory.
		new File(ProjectRunner.getProjectPath() + "/sql").mkdirs();
		// The file mixes a whole-line comment, a trailing "-- first" comment and a blank line. The
		// count check with 等于 3 below shows that all three inserts run.
		Files.write(new File(ProjectRunner.getProjectPath() + "/sql/fill.sql").toPath(), List.of("-- three items",
				"insert into item values (1, 'pen', 3) -- first", "", "insert into item values (2, 'ink', 5)",
				"insert into item values (3, 'cap', 5)"));
		open();
		DatabaseKeyword.executeNonResultSqlFromFile(param("alias", "db", "path", "/sql/fill.sql"));
		// The result set is stored under dbSet and passed on as an object in data_set, not as a
		// reference name.
		DatabaseKeyword.query(param("alias", "db", "sql", "select id, name, qty from item order by id", "data_set", "dbSet"));
		Object oSet = Reference.referValue("dbSet");
		// Rows count from 1. With order by id, row 2 is (2, 'ink', 5), and the columns name;qty
		// joined by ";" give "ink;5".
		DatabaseKeyword.getData(param("data_set", oSet, "row", "2", "column", "name;qty", "separator", ";", "value", "dbRow"));
		Assert.assertEquals(Reference.referValue("dbRow"), "ink;5");
		// With row ALL, each row's value gets a newline and three tabs in front, and rows are
		// joined by the separator: pen, ink, cap give "\n\t\t\tpen,\n\t\t\tink,\n\t\t\tcap".
		DatabaseKeyword.getData(param("data_set", oSet, "row", "ALL", "column", "name", "separator", ",", "value", "dbAll"));
		Assert.assertEquals(Reference.referValue("dbAll"), "\n\t\t\tpen,\n\t\t\tink,\n\t\t\tcap");
		DatabaseKeyword.verifyData(param("data_set", oSet, "row", "1", "column", "name;qty", "text", "pen;3", "mode", "精确匹配",
				"matched", true, "separator", ";"));
		// For ALL, "3,5,5" is split on "," and compared with qty row by row in id order.
		DatabaseKeyword.verifyData(param("data_set", oSet, "row", "ALL", "column", "qty", "text", "3,5,5", "mode", "精确匹配",
				"matched", true, "separator", ","));
		DatabaseKeyword.verifyRowCount(param("data_set", oSet, "mode", "等于", "rowCount_exp", 3));
		// a row-count mode that does not hold
		Assert.expectThrows(RuntimeException.class,
				() -> DatabaseKeyword.verifyRowCount(param("data_set", oSet, "mode", "大于", "rowCount_exp", 3)));
		// the statement runs only when the mode holds
		DatabaseKeyword.verifyRowCountExecuteSql(param("alias", "db", "data_set", oSet, "mode", "等于", "rowCount_exp", 3,
				"sql", "insert into item values (4, 'box', 1)"));
		// oSet is still the three-row result from the query, not a fresh one, so 大于 3 does not
		// hold even after id 4 is inserted. The delete never runs, the table keeps 4 rows, and the
		// fifth from runLater makes the 5 that the loop waits for.
		DatabaseKeyword.verifyRowCountExecuteSql(param("alias", "db", "data_set", oSet, "mode", "大于", "rowCount_exp", 3,
				"sql", "delete from item"));
		runLater("insert into item values (5, 'ruler', 2)");
		// The SQL is rerun on each poll until its row count equals 5, or until maxLoopTimeOut 10
		// passes.
		DatabaseKeyword.loopVerifyRowCount(param("alias", "db", "sql", "select id from item", "mode", "等于",
				"rowCount_exp", 5, "maxLoopTimeOut", 10));
		runLater("update item set name = 'quill' where id = 1");
		// Only name changes, so qty stays 3 and "quill;3" holds once the update lands.
		DatabaseKeyword.loopVerifyData(param("alias", "db", "sql", "select name, qty from item where id = 1", "row", "1",
				"column", "name;qty", "text", "quill;3", "mode", "精确匹配", "matched", true, "separator", ";", "maxLoopTimeOut", 10));
		DatabaseKeyword.close(param("alias", "db"));
	}

	@Test
	public void databaseChecksFail() throws Exception {
		// open recreates the table, so this test starts from an empty item table.
		open();
		DatabaseKeyword.executeNonResultSql(param("alias", "db", "sql", "insert into item values (1, 'pen', 3), (2, 'ink', 5)"));
		// none.sql is never written, so reading the file fails.
		Assert.expectThrows(RuntimeException.class,
				() -> DatabaseKeyword.executeNonResultSqlFromFile(param("alias", "db", "path", "/sql/none.sql")));
		DatabaseKeyword.query(param("alias", "db", "sql", "select name from item order by id", "data_set", "dbFail"));
		Object oSet = Reference.referValue("dbFail");
		// Row 2 is ink. Expecting pen with matched true fails, while the same check with matched
		// false passes because a mismatch is what is wanted.
		Assert.expectThrows(VerifyException.class, () -> DatabaseKeyword.verifyData(param("data_set", oSet, "row", "2",
				"column", "name", "text", "pen", "mode", "精确匹配", "matched", true, "separator", ";")));
		DatabaseKeyword.verifyData(param("data_set", oSet, "row", "2", "column", "name", "text", "pen", "mode", "精确匹配",
				"matched", false, "separator", ";"));
		// a text set is split and must have as many items as the expected text
		Assert.expectThrows(VerifyException.class, () -> DatabaseKeyword.verifyData(param("data_set", "pen,ink", "text", "pen",
				"mode", "精确匹配", "matched", true, "separator", ",")));
		// Nothing renames row 1 here, so polling for quill runs out after maxLoopTimeOut 1 and
		// ends in a VerifyException.
		Assert.expectThrows(VerifyException.class, () -> DatabaseKeyword.loopVerifyData(param("alias", "db", "sql",
				"select name from item where id = 1", "row", "1", "column", "name", "text", "quill", "mode", "精确匹配",
				"matched", true, "separator", ";", "maxLoopTimeOut", 1)));
		// the cells polled must be as many as the expected texts
		Assert.expectThrows(VerifyException.class, () -> DatabaseKeyword.loopVerifyData(param("alias", "db", "sql",
				"select name, qty from item where id = 1", "row", "1", "column", "name;qty", "text", "pen", "mode", "精确匹配",
				"matched", true, "separator", ";")));
		// One column is polled against the two texts in "pen;3".
		Assert.expectThrows(VerifyException.class, () -> DatabaseKeyword.loopVerifyData(param("alias", "db", "sql",
				"select name from item where id = 1", "row", "1", "column", "name", "text", "pen;3", "mode", "精确匹配",
				"matched", true, "separator", ";")));
		// Releases the alias db opened in open.
		DatabaseKeyword.close(param("alias", "db"));
	}
}
