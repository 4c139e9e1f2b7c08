package com.ibm.sfp.p.panel.repair.utils;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

// This class is an interface between a PanelBean consumer, such as a tasklet,
// and the table component in a panel.
// It is used simply to manage the table data.
public class TableManager implements Serializable
{

	/**
	 * These are constant values used to send trace to the Trace class.
	 */
	static final long serialVersionUID = 1L;
	private static final String TRACE_MASKT = "XRVX00BT";
	private static final String TRACE_MASKF = "XRVX00BF";
	private static final String TRACE_MASKD = "XRVX00BD";

	/**
	* These attributes will contain the values of which rows are selected
	*/
	private int[] selection = new int[0];

	/**
	* The row data structure.  Each "row" is an array of objects;
	* each "column" of data within the row has the same index into the array
	*/
	private ArrayList rows;

	/**
	* The initial capacity for the table.
	*/
	private int initialSize = 0;

	/**
	 * This constructor treats the first argument as the table's initial capacity.
	 */
	public TableManager(int initialSize)
	{
		this.initialSize = initialSize;
	 	// Kept so clear() can recreate the list with the same capacity.
	 	rows = new ArrayList(initialSize);
	}

	public TableManager()
	{
		// initialSize stays 0, so clear() then uses zero capacity.
		rows = new ArrayList();
	}



	/**
	 * Get the column structure info for this table.
	 *
	 * @ return ColumnDescriptor[] An array of descriptors that define the columns.
	 */
	public ColumnDescriptor[] getRowStructure()
	{
		// This table isn't supposed to show;  it doesn't matter much what columns we return, since there won't be any
		return new ColumnDescriptor[0];
	}


	/**
	 * Get the identifier for the row(s) selected.
	 *
	 * @return int[]  The identifier for the row(s) selected in the problem report table
	 */
	public int[] getSelection()
	{
		return selection;
	}

	/**
	 * Sets the identifier for the row(s) selected.
	 */
	public void setSelection(int[] select)
	{
		selection = select;
	}


	/**
	 * Clear out any outstanding rows currently in the TableManager.
	 */
	public void clear()
	{
		// Replaces the list rather than emptying it, so arrays returned earlier are not affected.
		rows = new ArrayList(initialSize);
		selection = new int[0];
	}


	/**
	 * Get an integer that represents the status of an entire row.
	 * This status is rendered as an icon in the row body panel of the table.
	 *
	 * @return int  An integer that represents the image to display to the left of a row
	 */
	public int getRowStatus()
	{
		// Every row reports the same status.
		return 3;
	}


	//
	// Returns the row count; this needs to be the count of the ArrayList.
	//
	public int getRowCount()	{ return rows.size(); }

	/**
	 * Method that returns an array of ItemDescriptors.  These are the rows for the table.  One of this is called for each row.
	 *
	 * @param index Integer the row that the caller wants specified
	 * @return ItemDescriptor[] an array of descriptors that describe an element with row
	 */
	public ItemDescriptor[] getRowAt(int index)
	{
		// A bad index throws, and a null cell fails in toString() below.
		Serializable[] row = (Serializable[])rows.get(index);

		ItemDescriptor[] idArray = new ItemDescriptor[row.length];
		for (int i = 0; i < row.length; i++)
		{
			// uniqueId must be a unique value, so it depends on both row and column
			String uniqueId = index + "-" + (index + i);
			idArray[i] = new ItemDescriptor(uniqueId, row[i].toString());

			Trace.trace(TRACE_MASKD, "TableManager.getRowAt; index["+index+"], row#["+i+"], data["+row[i]+"]");
		}
		return idArray;
	}

	/**
	 * Method that sets the data of a row.
	 *
	 * @param index Integer the row that the caller wants specified
	 * @param row Serializable[] the column values of the row
	 */
	public void setRowAt(int index, Serializable[] row)
	{
		try
		{
			// An out-of-range index falls through to an append at the end, not at the requested
			// index.
			rows.set(index, row);	// try to SET the value, in case we're setting one that already exists
		}
		catch (IndexOutOfBoundsException ioobe)
		{
			rows.add(row);		// otherwise, add a row
		}

		// every stored row must be a Serializable[]
		for (int i = 0; i < rows.size(); i++)
		{
			Serializable[] testRow = (Serializable[])rows.get(i);
		}
	return;
	}


	/**
	 * Method that removes a row from this table.
	 *
	 * @param index Integer the row that the caller wants removed
	 */
	public void removeRowAt(int index)
	{
		try
		{
			// Errors are traced and swallowed, so callers get no signal of a bad index.
			rows.remove(index);
		}
		catch(Exception e)
		{
			Trace.trace(TRACE_MASKF, " TableManager.removeRowAt - tossing exception["+e+"]");
		}
		return;
	}


	public void setTableData(Object[] tableData)
	{
		// every new row must be a Serializable[]
		for (int i = 0; i < tableData.length; i++)
		{
			Serializable[] row = (Serializable[])tableData[i];
		}

		rows.clear();
		rows.addAll(Arrays.asList(tableData));
		return;
	}


	public Object[] getTableData()
	{
		return rows.toArray();
	}
}
