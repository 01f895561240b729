package org.tn.qa.automation.component.http;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Reads text files and HTTP test cases from .xls sheets.
 */
public class Util {

	/**
	 * @param poFile a text file in UTF-8
	 * @return its whole text
	 */
	public static String readFile(File poFile) {
		try {
			// The IOException is rethrown unchecked with the file name attached, so callers need
			// no throws clause.
			return new String(Files.readAllBytes(poFile.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("读取文件<" + poFile + ">失败", e);
		}
	}

	/**
	 * @param poFile a text file in UTF-8
	 * @return its lines
	 */
	public static List<String> readFileList(File poFile) {
		try {
			return Files.readAllLines(poFile.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("读取文件<" + poFile + ">失败", e);
		}
	}

	/**
	 * Reads the test cases of the first sheet of an .xls file: a header row, then one case a row,
	 * columns id, isRun, runTimes, headerParam, bodyParam, verfiyValue, expectValue, isMatched.
	 * @param psPath the .xls file
	 * @return one HttpParam per row after the header row
	 */
	public static ArrayList<HttpParam> getObjectsFormSource(String psPath) {
		ArrayList<HttpParam> oParams = new ArrayList<HttpParam>();
		Workbook oBook = null;
		try {
			oBook = Workbook.getWorkbook(new File(psPath));
			Sheet oSheet = oBook.getSheet(0);
			// Counting starts at 1 to skip the header row; every later row becomes a case.
			for (int iRow = 1; iRow < oSheet.getRows(); iRow++) {
				String[] sCells = new String[8];
				for (int iCol = 0; iCol < sCells.length; iCol++) {
					sCells[iCol] = oSheet.getCell(iCol, iRow).getContents();
				}
				// An empty or non-numeric runTimes cell throws NumberFormatException, which the
				// catch does not cover. Any text but "true" in any case reads as false.
				oParams.add(new HttpParam(sCells[0], Boolean.parseBoolean(sCells[1]), Integer.parseInt(sCells[2]),
						sCells[3], sCells[4], sCells[5], sCells[6], Boolean.parseBoolean(sCells[7])));
			}
		} catch (BiffException | IOException e) {
			throw new RuntimeException("读取Excel文件<" + psPath + ">失败", e);
		} finally {
			// The close is in finally, so the workbook also closes when a row fails.
			if (oBook != null) {
				oBook.close();
			}
		}
		return oParams;
	}
}
