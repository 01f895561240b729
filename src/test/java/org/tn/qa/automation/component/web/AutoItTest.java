package org.tn.qa.automation.component.web;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;
import org.tn.qa.automation.execute.Parameter;
import org.tn.qa.automation.execute.ProjectRunner;
import org.tn.qa.automation.keyword.WebElementKeyword;

/**
 * Windows controls through AutoIt and WebElementKeyword.uploadFileAu3, on the stand-ins in stubs/.
 * exeAu3 logs each line the program prints as "Debug:" + line.
 */
public class AutoItTest {

	/**
	 * The path is absolute, so it stays valid whatever directory the program is started from.
	 */
	private static final String WINDOWS_ELEMENTS = new File("stubs/windowsElements.sh").getAbsolutePath();

	/** Held here so that java.util.logging keeps the level set on it. */
	private static java.util.logging.Logger moLog = java.util.logging.Logger.getLogger(AutoIt.class.getName());

	/**
	 * CopyOnWriteArrayList lets records be added while the assertions iterate over the list.
	 */
	private static List<String> moLines = new CopyOnWriteArrayList<String>();

	private static Handler moHandler = new Handler() {
		@Override
		public void publish(LogRecord poRecord) {
			// getMessage gives the raw message, without formatting, level or time.
			moLines.add(poRecord.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	@BeforeClass
	public void captureLog() {
		// ALL lets records at every level reach the handler, whatever level exeAu3 logs at.
		moLog.setLevel(Level.ALL);
		moLog.addHandler(moHandler);
	}

	@AfterClass(alwaysRun = true)
	public void releaseLog() {
		moLog.removeHandler(moHandler);
		// null makes the logger inherit its parent's level again.
		moLog.setLevel(null);
	}

	@Test
	public void windowsElementsRunTheProgram() throws Exception {
		AutoIt.WindowsElementsClick(WINDOWS_ELEMENTS, " 1001 ", AutoIt.CLICK);
		AutoIt.WindowsElementsInputText(WINDOWS_ELEMENTS, "1002", " abc ");
		AutoIt.WindowsElementsFocus(WINDOWS_ELEMENTS, "1003");
		// A text with spaces reaches the program as one argument.
		File oScript = new File(ProjectRunner.getProjectPath(), "au3args.sh");
		File oArgs = new File(ProjectRunner.getProjectPath(), "au3args.txt");
		oScript.getParentFile().mkdirs();
		// The script writes each argument it receives on its own line, so the file shows exactly
		// how the arguments were split.
		Files.writeString(oScript.toPath(), "#!/bin/sh\nprintf '%s\\n' \"$@\" > " + oArgs + "\n");
		// Without the execute bit, the program could not be started.
		oScript.setExecutable(true);
		AutoIt.WindowsElementsInputText(oScript.getPath(), "1002", "a b");
		// There are three arguments: the id, the INPUT action, and then the whole text, spaces
		// kept.
		assertEquals(Files.readAllLines(oArgs.toPath()), List.of("1002", AutoIt.INPUT, "a b"));
		// Each argument goes in quotes; Runtime.exec keeps them, as no shell reads the line here.
		AutoIt.exeAu3(WINDOWS_ELEMENTS, "1004", AutoIt.INPUT, "abc");
		assertTrue(moLines.contains("Debug:windowsElements \"1004\" \"INPUT\" \"abc\""), moLines.toString());
		// The program is really started: a missing one fails.
		expectThrows(IOException.class, () -> AutoIt.WindowsElementsFocus(WINDOWS_ELEMENTS + ".missing", "1003"));
	}

	/**
	 * The "工程" selector puts the project path before the file path and turns slashes into
	 * backslashes, doubled ones into one.
	 */
	@Test
	public void uploadFileAu3PassesTheProjectPath() {
		Parameter oParam = new Parameter();
		// winTitle, inputID and btnID reach the program unchanged and in that order, followed by
		// the path.
		oParam.setParam("winTitle", "Open");
		oParam.setParam("inputID", "1148");
		oParam.setParam("btnID", "1");
		oParam.setParam("filePath", "/data//a.png");
		oParam.setParam("FileSelector", "工程");
		WebElementKeyword.uploadFileAu3(oParam);
		// The expected path is built from the same project path, with its slashes turned to
		// backslashes.
		String sPath = ProjectRunner.getProjectPath().replace('/', '\\') + "\\data\\a.png";
		assertTrue(moLines.contains("Debug:uploadFile \"Open\" \"1148\" \"1\" \"" + sPath + "\""), moLines.toString());
	}
}
