/*
 * Wraps the COM dispatch of a SAP GUI scripting object, so callers can invoke its methods and set
 * its properties with typed Java arguments. Each method forwards to a COM member through invoke,
 * setProperty or getProperty, passing arguments unchanged. Members that return another object wrap
 * the result in a new SAPObj, so lookups can chain, for example from a grid to a row or cell.
 * Values read back become strings through Variant.toString.
 */
package org.tn.qa.automation.component.sap;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class SAPObj extends ActiveXComponent {

    /**
     * The dispatch is wrapped without any check, and every call below acts on that COM object.
     */
    public SAPObj(Dispatch dispatchToBeWrapped) {
        super(dispatchToBeWrapped);
    }

    public void setText(String text) {
        setProperty("Text", text);
    }

    public String getText() {
        // Returns the Text property converted to a String, whatever its underlying Variant type.
        return getProperty("Text").toString();
    }

    public void maximize() {
        invoke("maximize");
    }

    public void restore() {
        invoke("restore");
    }

    public void close() {
        invoke("close");
    }

    public void setFocus() {
        invoke("SetFocus");
    }

    public void select() {
        invoke("select");
    }

    public void selectItem(String nodeKey, String itemName) {
        // Arguments are packed as Variants in the order the COM method takes them: node key first,
        // then item name.
        Variant[] args = new Variant[2];
        args[0] = new Variant(nodeKey);
        args[1] = new Variant(itemName);
        invoke("selectItem", args);
    }

    public String getItemText(String nodeKey, String itemName) {
        Variant[] args = new Variant[2];
        args[0] = new Variant(nodeKey);
        args[1] = new Variant(itemName);
        return invoke("getItemText", args).toString();
    }

    public void selected(boolean isSelected) {
        // These members are properties, so they are assigned with setProperty rather than invoked.
        setProperty("selected", isSelected);
    }

    public void setComboKey(String code) {
        setProperty("key", code);
    }

    public void press() {
        invoke("press");
    }

    public void doubleClick() {
        invoke("doubleClick");
    }

    public void caretPosition(int caretPos) {
        setProperty("caretPosition", caretPos);
    }

    public void setPosition(int position) {
        setProperty("position", position);
    }

    public void sendVKey(int vKey) {
        invoke("sendVKey", vKey);
    }

    public SAPObj getCell(int x, int y) {
        // Both coordinates go to the COM call as given, and the returned cell is wrapped so
        // further calls can be made on it.
        return new SAPObj(invoke("getcell", x, y).toDispatch());
    }

    public String rowCount() {
        // The row count is returned as text, not a number, so callers must parse it if they need
        // arithmetic.
        return getProperty("RowCount").toString();
    }

    public SAPObj verticalScrollbar() {
        // Returns the scrollbar as its own SAPObj, so its position can then be set through
        // setPosition.
        return new SAPObj(invoke("verticalScrollbar").toDispatch());
    }

    public void doubleClickCurrentCell() {
        invoke("doubleClickCurrentCell");
    }

    public void currentCellColumn(String colFieldName) {
        setProperty("currentCellColumn", colFieldName);
    }

    public void currentCellRow(int row) {
        setProperty("currentCellRow", row);
    }


    public void setCurrentCell(int rowIndex, String colName) {
        // Row index comes first, then column name, the same order used by getCellValue, modifyCell
        // and modifyCheckbox.
        Variant[] args = new Variant[]{new Variant(rowIndex), new Variant(colName)};
        invoke("setCurrentCell", args);
    }

    public void selectedRows(String indexs) {
        // Rows are passed as a single string, not a list, and the COM control interprets its
        // format.
        setProperty("selectedRows", indexs);
    }

    public void selectAll() {
        invoke("selectAll");
    }

    public String getCellValue(int rowIndex, String colName) {
        Variant[] args = new Variant[]{new Variant(rowIndex), new Variant(colName)};
        return invoke("getCellValue", args).toString();
    }


    public void modifyCell(int rowIndex, String colName, String cellValue) {
        Variant[] args = new Variant[]{new Variant(rowIndex), new Variant(colName), new Variant(cellValue)};
        invoke("modifyCell", args);
    }

    public void modifyCheckbox(int rowIndex, String colName, boolean checked) {
        Variant[] args = new Variant[]{new Variant(rowIndex), new Variant(colName), new Variant(checked)};
        invoke("modifyCheckbox", args);
    }

    public SAPObj getAbsoluteRow(int rowIndex) {
        // The row object is wrapped in a new SAPObj, so its members can be reached through the
        // same helpers.
        return new SAPObj(invoke("getAbsoluteRow", rowIndex).toDispatch());
    }

    public void expandNode(String nodeKey) {
        invoke("expandNode", nodeKey);
    }

    public void setTopNode(String nodeKey) {
        setProperty("topNode", nodeKey);
    }

    public void selectedNode(String nodeKey) {
        setProperty("selectedNode", nodeKey);
    }

    public void doubleClickNode(String nodeKey) {
        invoke("doubleClickNode", nodeKey);
    }

    public void pressToolbarButton(String id) {
        invoke("pressToolbarButton", id);
    }

    public void pressContextButton(String id) {
        invoke("pressContextButton", id);
    }

    public void pressEnter() {
        invoke("pressEnter");
    }

    /**
     * There are three ways to pick a context-menu entry: by function code, by position description
     * or by visible text, each passed through unchanged.
     */
    public void selectContextMenuItem(String functionCode) {
        invoke("selectContextMenuItem", functionCode);
    }

    public void selectContextMenuItemByPosition(String positionDesc) {
        invoke("selectContextMenuItemByPosition", positionDesc);
    }

    public void selectContextMenuItemByText(String text) {
        invoke("selectContextMenuItemByText", text);
    }

}
