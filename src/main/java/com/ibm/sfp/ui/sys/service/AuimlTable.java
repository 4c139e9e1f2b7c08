package com.ibm.sfp.ui.sys.service;

import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of one table of a panel bean: the column headers, the rows (one ItemDescriptor per
 * cell) and the indexes of the selected rows. The bean's table accessors (row count, row at,
 * row status, selection) answer from it.
 */
public class AuimlTable implements Serializable {
	static final long serialVersionUID = 1L;

	/** Row status of a table whose rows are all known (none still to be fetched). */
	public static final int ROWS_COMPLETE = 3;

	private ColumnDescriptor[] columnHeaders = new ColumnDescriptor[0];
	/**
	 * Every element must be an ItemDescriptor[]; getRowAt casts without a check, so any other
	 * element fails there with a ClassCastException.
	 */
	private List rows = new ArrayList();
	private int[] selected = new int[0];

	public void setColumnHeaders(ColumnDescriptor[] columnHeaders) {
		this.columnHeaders = columnHeaders;
	}

	public ColumnDescriptor[] getColumnHeaders() {
		return columnHeaders;
	}

	/**
	 * Replaces all rows (a List of ItemDescriptor[]); the selection is cleared.
	 */
	public void setRows(List rows) {
		this.rows = rows;
		// Old indexes may point past the new rows, so the selection is dropped rather than kept.
		selected = new int[0];
	}

	public void addRow(ItemDescriptor[] row) {
		rows.add(row);
	}

	public int getRowCount() {
		return rows.size();
	}

	public ItemDescriptor[] getRowAt(int index) {
		return (ItemDescriptor[]) rows.get(index);
	}

	/**
	 * Always complete, because every row is held in rows and none is fetched later.
	 */
	public int getRowStatus() {
		return ROWS_COMPLETE;
	}

	/**
	 * @param selected the indexes of the selected rows; indexes outside the table are dropped
	 */
	public void setSelected(int[] selected) {
		int count = 0;
		// Sized for the worst case, and null gives an empty selection. For example, {2, -1, 7} on
		// a 5-row table keeps {2}.
		int[] valid = new int[selected == null ? 0 : selected.length];
		for (int i = 0; i < valid.length; i++) {
			if (selected[i] >= 0 && selected[i] < rows.size())
				valid[count++] = selected[i];
		}
		this.selected = new int[count];
		System.arraycopy(valid, 0, this.selected, 0, count);
	}

	public int[] getSelected() {
		// Returns the stored array itself, so writing into it skips the range check of
		// setSelected.
		return selected;
	}

	/**
	 * @return the first selected row, or null when no row is selected
	 */
	public ItemDescriptor[] getSelectedRow() {
		return selected.length == 0 ? null : getRowAt(selected[0]);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("AuimlTable[");
		for (int c = 0; c < columnHeaders.length; c++)
			sb.append(c == 0 ? "" : " | ").append(columnHeaders[c]);
		sb.append("]\n");
		for (int r = 0; r < rows.size(); r++) {
			ItemDescriptor[] row = getRowAt(r);
			sb.append(r).append(':');
			for (int c = 0; row != null && c < row.length; c++)
				sb.append(' ').append(row[c]);
			sb.append('\n');
		}
		sb.append("selected:");
		for (int i = 0; i < selected.length; i++)
			sb.append(' ').append(selected[i]);
		return sb.toString();
	}
}
