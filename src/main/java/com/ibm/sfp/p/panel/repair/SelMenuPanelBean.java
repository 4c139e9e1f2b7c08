package com.ibm.sfp.p.panel.repair;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

import java.io.Serializable;

// PanelBean for the problem report selection panel of the
// Perform Console Repair Action task.
public class SelMenuPanelBean extends SynchronousPanelBean
{
	/**
	 * These constant values will be used to send trace to the Trace class.
	 */
	 private static final String TRACE_MASKT = "XRVX009T";
	 private static final String TRACE_MASKF = "XRVX009F";
	 private static final String TRACE_MASKD = "XRVX009D";

	/**
	 * This is an instance of a class which manages the list used to hold selected problems.
	 */
	private com.ibm.sfp.p.panel.repair.TableManager problemTable = new com.ibm.sfp.p.panel.repair.TableManager(30);
	/**
	 * Only written to the trace in update(); nothing shown sets it.
	 */
	private boolean noProblemsFlag = false;

	/**
	 * Get the identifier for the row(s) selected.
	 * @return int[]  The identifier for the row(s) selected in the problem report table
	 */
	public int[] getProbReptSelection()
	{
		return(problemTable.getSelection());
	}

	/**
	 * Sets the identifier for the row(s) selected.
	 * @param select int[]  The row(s) selected in the problem report table
	 */
	public void setProbReptSelection(int[] select)
	{
		problemTable.setSelection(select);
	}

	/**
	 * Return the number of rows in the problem report table
	 * @return int  The number of rows in the problem report table
	 */
	public int getProbReptRowCount()
	{
		return(problemTable.getRowCount());
	}

	/**
	 * Remove the row identified by index from the problem report table
	 * @param index The identifier for the row(s) to be removed from the problem report table
	 */
	public void removeProbReptRowAt(int index)
	{
		problemTable.removeRowAt(index);
	}

	/**
	 * Sets the row identified by index in the problem report table to the row
	 * @param index	The identifier for the row(s) to be set in the problem report table
	 * @param row The information to be set in the row
	 */
	public void setProbReptRowAt(int index, Serializable[] row)
	{
		problemTable.setRowAt(index, row);
	}

	/*
	* Replaces the contents of the problem report table.
	*
	* @param tableData Object[]  The rows of the problem report table
	*/
	public void setProbRept(Object[] tableData)
	{
		problemTable.setTableData(tableData);
	}

	/**
	 * Get Object array of problems to be listed in the problem report table.
	 *
	 * @return Array of Object; the array of objects to be used as the problems report table.
	 */
	public Object[] getProbRept()
	{
		return (problemTable.getTableData());
	}

	/**
	 * Clear out the table of problems, while keeping the PanelBean intact
	*/
	public void clearProbRept()
	{
		problemTable.clear();
	}

	/*
	 * Update this bean
	 *
	 * @param newData The new data for the panel
	 * @see com.ibm.ui.framework.PanelBean#update
	 */
	public void update(Object newData)
	{
		final String METHOD_NAME = "SelMenuPanelBean.update; ";
		Trace.trace(TRACE_MASKT, "<> "+METHOD_NAME+"noProblemsFlag["+noProblemsFlag+"]");

		// newData must be a SelMenuPanelBean, or this cast throws ClassCastException before any
		// data is copied.
		SelMenuPanelBean updated = (SelMenuPanelBean)newData;

		// Copy data into this bean
		this.setProbRept(updated.getProbRept());
		// Rows are replaced before the selection so the copied selection refers to the new rows.
		// The array is shared with the source bean, not copied.
		this.setProbReptSelection(updated.getProbReptSelection());

		// tell the Panel to refresh itself
		userTaskManager.refreshAllElements();

		return;
	}

	/*
	 * Get the column structure info for this table.
	 *
	 * @return ColumnDescriptor[] An array of descriptors that define the columns.
	 */
	public ColumnDescriptor[] getProbReptRowStructure()
	{
		return(problemTable.getRowStructure());
	}

	/**
	 * Get an integer that represents the status of an entire row.  This status is
	 *		rendered as an icon in the row body panel of the table.
	 *
	 * @return int.  An integer that represents the status image to display to the left of a row
	 */
	public int getProbReptRowStatus()
	{
		return(problemTable.getRowStatus());
	}

	/**
	 * Method that returns an array of ItemDescriptors.
	 *
	 * @param index Integer the row that the caller wants specified
	 * @return ItemDescriptor[] an array of descriptors that describe an element with row
	 */
	public ItemDescriptor[] getProbReptRowAt(int index)
	{
		return(problemTable.getRowAt(index));
	}

    /**
     * Returns null, as the other panel beans of this task do.
     */
    public Capabilities getCapabilities()
    {
    	return null;
    }


	/**
	 * No checks are made. save() and load() below are likewise empty, because all state lives in
	 * the table manager.
	 */
	public void verifyChanges()
	{
	}

	public void save()
	{
	}

	public void load()
	{
	}
}
