package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.Vector;

/**
 * This class contains a text, a table and a group of three radio buttons.
 */
public abstract class TextTableAnd3ButtonGroupDataBean extends TextOnlyDataBean 
	implements ThreeButtonGroupContainer
{
	static final long serialVersionUID = 1L;

	private static final String TRACE_MASKT = "XRVFT3BT";

	/** Radio button selection */
	private String[] m_astrButtongroupSelection = { "RadioButton1" };

	private Vector		m_vRowData = new Vector();
	private Vector		m_vColumnData = new Vector();
	private transient ItemDescriptor[][]	m_aaIdFruTable		  = new ItemDescriptor[0][0];
	private transient ColumnDescriptor[]	m_aCdFruTableStructure = null;
	/**
		obtain the set of indices of the rows that are selected in
		the FRU table
	*/
	private int[]	  					m_aiFruTableSelection = new int[0];


	/**
	 * constructor
	*/
	public TextTableAnd3ButtonGroupDataBean()
	{
		super();
	}

	public TextTableAnd3ButtonGroupDataBean(Vector vColumnNames, Vector vRowData)
	{
		super();
		m_vRowData = vRowData;
		m_vColumnData = vColumnNames;
	}

	/**
	 * This method sets which button is selected in the radio button group
	 * @param selected The selected button
	 */
	public void setButtongroupSelection(String[] selected)
	{
		m_astrButtongroupSelection = selected;
	}

	public String[] getButtongroupSelection()
	{
		return m_astrButtongroupSelection;
	}

	public boolean isFirstRadioButtonSelected()
	{
		// Throws if the selection array is empty or its first element is null, because
		// equalsIgnoreCase is called on element 0.
		if(m_astrButtongroupSelection[0].equalsIgnoreCase("RadioButton1"))
			return true;
		else
			return false;
	}

	public boolean isSecondRadioButtonSelected()
	{
		if(m_astrButtongroupSelection[0].equalsIgnoreCase("RadioButton2"))
			return true;
		else
			return false;
	}
	
	public boolean isThirdRadioButtonSelected()
	{
		if(m_astrButtongroupSelection[0].equalsIgnoreCase("RadioButton3"))
			return true;
		else
			return false;
	}
	/**
	 * Prepares the contents of the panel to be displayed.  This is where
	 * the table data is resolved to the appropriate ItemDescriptors.
	 */
	public void prepare()
	{
		super.prepare();
		
		// The grid is rows by columns, so a row with more cells than there are column names
		// overruns its array row.
		m_aaIdFruTable = new ItemDescriptor[m_vRowData.size()][m_vColumnData.size()];
		m_aCdFruTableStructure = new ColumnDescriptor[m_vColumnData.size()];
		// This local shadows the field, so the stored row selection is not reset here.
		int[] m_aiFruTableSelection = new int[0];

		for (int i = 0; i < m_vColumnData.size(); i++)
		{
			m_aCdFruTableStructure[i] = new ColumnDescriptor(Integer.toString(i),
																		(String)m_vColumnData.get(i));
		}
		for(int i = 0; i < m_vRowData.size(); i++)
		{
			Vector vRow = (Vector) m_vRowData.elementAt(i);
			for(int j = 0; j < vRow.size(); j++)
			{
				Object o = (Object) vRow.elementAt(j);
				// Null cells are shown as an empty string.
				String str = (o ==null)?"":o.toString();
				// Ids join row and column indexes with no separator, so row 1 col 11 and row 11
				// col 1 both become "111".
				String strIDName=Integer.toString(i) + Integer.toString(j); 
				m_aaIdFruTable[i][j] = new ItemDescriptor(strIDName, str);
			}
		}
	}

	/**
	 * Get the template name of this Widget.
	 * @return the template name
	 */
	public String getTemplateName()
	{
		return "CommonTableAnd3ButtonGroup";
	}

	/**
	 * @return whether or not the table row is read only, editable, etc.
	 */
	public int getFruTableRowStatus()
	{
	  return 3;
	}

	/**
	 * Set the rows that are selected in the table
	 * @param selected The indices of the selected rows
	 */
	public void setFruTableSelection(int[] selected) throws IllegalUserDataException
	{
		m_aiFruTableSelection = selected;
	}

	/**
	 * Get the selected rows in the table
	 * @return An array of the selected rows in the table.
	 */
	public int[] getFruTableSelection()
	{
		return m_aiFruTableSelection;
	}

	/**
	 * Set the row at the specified index
	 * @param index The index of the row to set
	 * @param items The new row.
	 */
	public void setFruTableRowAt(int index, ItemDescriptor[] items)
		throws IllegalUserDataException
	{
		// Replaces one row of the prepared grid, so the index must be below the row count from the
		// last prepare().
		m_aaIdFruTable[index] = items;
	}

	/**
	 * Get the row at the specified index
	 * @return An array of items representing the row at the specified index.
	 */
	public ItemDescriptor[] getFruTableRowAt(int index)
	{
		return m_aaIdFruTable[index];
	}

	public Vector getFruTableVectorRowAt(int index)
	{
		// Reads the source vectors, not the prepared grid, so this can differ from
		// getFruTableRowAt until prepare() runs again.
		return (Vector)m_vRowData.elementAt(index);
	}
	
	/**
	 * @return the number of rows that are being displayed.
	 */
	public int getFruTableRowCount()
	{
		// Reflects the last prepare(), not any later setRowData.
		return m_aaIdFruTable.length;
	}

	public ColumnDescriptor[] getFruTableRowStructure()
	{
		return m_aCdFruTableStructure;
	}

	/**
	 * Set the column names to be used in the table.
	 * @param vColumns A vector of column names for the table.
	 */
	public void setColumnData(Vector vColumns)
	{
		m_vColumnData = vColumns;
	}

	/**
	 * Set the row data for the table.
	 * @param vRows A Vector of Vectors containing the row data for the table.
	 */
	public void setRowData(Vector vRows)
	{
		m_vRowData = vRows;
	}

	/*
	 * Loads the contents of the bean with the appropriate information
	 */
	public void load()
	{
		super.load();
		hideControl("ButtonFRUDetails");
	}

	/**
	 * User selects wizard directive
	 * @return Object data corresponding to the selected wizard directive.
	 */
	public Object getUserSelectionDirective()
	{
		return null;
	}

	/**
	 * Update method for this panel.  Updates the data for this panel with
	 * the information from the updated model object.
	 * @param newData The updated model object
	 */
	public void update(Object newData)
	{
		Trace.trace(TRACE_MASKT, "-> TextTableAnd3ButtonGroupDataBean.update");
		TextTableAnd3ButtonGroupDataBean updated = (TextTableAnd3ButtonGroupDataBean)newData;
		// Only the row selection and the rows are copied from the new data, and the column names
		// are kept.
		setFruTableSelection(updated.getFruTableSelection());
		setRowData(updated.m_vRowData);
		// The grid is rebuilt before the refresh so the view shows the new rows.
		prepare();
		userTaskManager.refreshAllElements();
		Trace.trace(TRACE_MASKT, "<- TextTableAnd3ButtonGroupDataBean.update");
	}
}
