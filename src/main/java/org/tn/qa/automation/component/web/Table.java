package org.tn.qa.automation.component.web;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.tn.qa.automation.exception.ElementNotFoundException;

/**
 * A table element. Rows and columns count from 1, as in XPath; a row is a tr of the table
 * (header rows included) and a column a th or td of that row.
 */
public class Table {

	private WebElement moTable;

	public Table(WebElement poTable) {
		this.moTable = poTable;
	}

	/**
	 * Find an element inside a cell.
	 * @param psXpath the XPath of the element, searched inside the cell
	 * @param piCol the column, from 1
	 * @param piRow the row, from 1
	 * @return the first element the XPath finds in that cell
	 */
	public WebElement findElementAtCell(String psXpath, int piCol, int piRow) {
		List<WebElement> oRows = moTable.findElements(By.xpath("./tr|./*/tr"));
		if (piRow < 1 || piRow > oRows.size()) {
			throw new ElementNotFoundException("Row <" + piRow + "> is not in the table, which has " + oRows.size() + " rows.");
		}
		// Cells are counted per row, so a row with fewer cells rejects a column that other rows
		// have.
		List<WebElement> oCells = oRows.get(piRow - 1).findElements(By.xpath("./th|./td"));
		if (piCol < 1 || piCol > oCells.size()) {
			throw new ElementNotFoundException("Column <" + piCol + "> is not in row <" + piRow + ">, which has " + oCells.size() + " cells.");
		}
		// A psXpath starting with "//" searches the whole page, not the cell; "./" keeps the
		// search inside it.
		return oCells.get(piCol - 1).findElement(By.xpath(psXpath));
	}
}
