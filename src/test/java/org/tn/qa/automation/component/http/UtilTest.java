/*
 * Writes an .xls with jxl and checks that Util.getObjectsFormSource builds one HttpParam per row
 * after the header, with text and typed cells alike. It also writes a UTF-8 text file and reads it
 * whole with Util.readFile and by lines with Util.readFileList.
 */
package org.tn.qa.automation.component.http;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class UtilTest {

	/** An .xls made here, a header row and two cases. */
	@Test
	public void readsHttpParamsFromAnXls() throws Exception {
		// The file sits under target and is written again on each run.
		File oFile = new File("target/httpParams.xls");
		// Row c2 leaves isRun, runTimes, header, expect and isMatched blank.
		String[][] sRows = { { "id", "isRun", "runTimes", "header", "body", "verify", "expect", "isMatched" },
				{ "c1", "true", "2", "X-A: 1", "a=1", "body:$.a", "1", "true" },
				{ "c2", "", "", "", "中文", "header:X-B", "", "" } };
		WritableWorkbook oBook = Workbook.createWorkbook(oFile);
		WritableSheet oSheet = oBook.createSheet("cases", 0);
		for (int iRow = 0; iRow < sRows.length; iRow++) {
			for (int iCol = 0; iCol < 8; iCol++) {
				oSheet.addCell(new Label(iCol, iRow, sRows[iRow][iCol]));
			}
		}
		// typed cells are read as their text
		oSheet.addCell(new jxl.write.Boolean(1, 2, false));
		oSheet.addCell(new jxl.write.Number(2, 2, 3));
		oSheet.addCell(new jxl.write.Boolean(7, 2, false));
		// The workbook is only on disk after write and close, so both come before reading.
		oBook.write();
		oBook.close();

		List<HttpParam> oParams = Util.getObjectsFormSource(oFile.getPath());
		Assert.assertEquals(oParams.size(), 2);
		for (int i = 0; i < 2; i++) {
			HttpParam oParam = oParams.get(i);
			String[] sRow = sRows[i + 1];
			Assert.assertEquals(new String[] { oParam.getId(), oParam.getHeaderParam(), oParam.getBodyParam(),
					oParam.getVerfiyValue(), oParam.getExpectValue() }, new String[] { sRow[0], sRow[3], sRow[4], sRow[5], sRow[6] });
			// isMatched is true only for c1, from its "true" label; c2 holds a Boolean false.
			Assert.assertEquals(oParam.getIsMatched(), i == 0);
		}
	}

	@Test
	public void readsUtf8TextWholeAndByLines() throws Exception {
		File oFile = new File("target/httpUtil.txt");
		// The Chinese text fails if any step decodes in a charset other than UTF-8.
		Files.write(oFile.toPath(), "中文\nline2".getBytes(UTF_8));
		Assert.assertEquals(Util.readFile(oFile), "中文\nline2");
		// The list holds each line without its terminator.
		Assert.assertEquals(Util.readFileList(oFile), Arrays.asList("中文", "line2"));
	}
}
