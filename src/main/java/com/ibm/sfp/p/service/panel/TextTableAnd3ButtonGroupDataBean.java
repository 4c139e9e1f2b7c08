/*
 * Holds the data behind a panel showing a text table and a three-button radio group. Callers
 * supply column names and rows as vectors, then prepare turns them into the descriptor arrays the
 * table getters return, so those getters reflect the vectors only as of the last prepare. The
 * radio group state is a string array whose first entry names the chosen button, and update copies
 * a newer bean's selection and rows into this one and rebuilds the table.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.Vector;

public abstract class TextTableAnd3ButtonGroupDataBean extends TextOnlyDataBean implements ThreeButtonGroupContainer {


	static final long serialVersionUID = 1;	
	
	
	// Trace
	private static final String TRACE_MASKT = "XRVFT3BT";

	// ButtonGroup selection messages.
	private String[] m_astrButtongroupSelection =
		{ "RadioButton1" };

	private String m_templateName="CommonTableAnd3ButtonGroup";
	private Vector m_vRowData = new Vector(); 
	private Vector m_vColumnData = new Vector();
	private transient ItemDescriptor[][] m_aaIdFruTable =
		new ItemDescriptor[0][0];
	private transient ColumnDescriptor[] m_aCdFruTableStructure;
	private int[] m_aiFruTableSelection = new int[0];

	public TextTableAnd3ButtonGroupDataBean () {}
	
	/**
	 * Single-select tables get the radio-button table template; otherwise the plain table template
	 * is kept.
	 */
	public TextTableAnd3ButtonGroupDataBean(Vector vColumnNames, Vector vRowData , boolean isSingleSelectTable) {
		this(vColumnNames,vRowData);
		if (isSingleSelectTable) 
			m_templateName = "CommonRadioButtonTableAnd3ButtonGroup";
		else
			m_templateName = "CommonTableAnd3ButtonGroup";
	}

	public TextTableAnd3ButtonGroupDataBean(Vector vColumnNames, Vector vRowData) {
		m_vRowData = vRowData;
		m_vColumnData = vColumnNames;
	}

	
	/**
	 * @see ThreeButtonGroupContainer#setButtongroupSelection
	 */
	public void setButtongroupSelection(String[] astrSelection) {
		m_astrButtongroupSelection = astrSelection;
	}

	/**
	 * @see ThreeButtonGroupContainer#getButtongroupSelection
	 */
	public String[] getButtongroupSelection() {
		return m_astrButtongroupSelection;
	}


	/**
	 * @see ThreeButtonGroupContainer#isFirstRadioButtonSelected
	 */
	public boolean isFirstRadioButtonSelected() {
		// Only the first entry is compared, ignoring case; it starts as "RadioButton1", and a null
		// or empty array set through setButtongroupSelection makes these checks throw.
		if (m_astrButtongroupSelection[0]
			.equalsIgnoreCase("RadioButton1"))
			return true;
		else
			return false;
	}

	/**
	 * @see ThreeButtonGroupContainer#isSecondRadioButtonSelected
	 */
	public boolean isSecondRadioButtonSelected() {
		if (m_astrButtongroupSelection[0]
			.equalsIgnoreCase("RadioButton2"))
			return true;
		else
			return false;
	}
	/**
	 * @see ThreeButtonGroupContainer#isThirdRadioButtonSelected
	 */
	public boolean isThirdRadioButtonSelected() {
		if (m_astrButtongroupSelection[0]
			.equalsIgnoreCase("RadioButton3"))
			return true;
		else
			return false;
	}

	public void prepare() {
		super.prepare();
		// Both arrays are rebuilt from scratch, so rows replaced with setFruTableRowAt are
		// discarded here. Each row vector must hold no more entries than there are columns, or the
		// inner loop runs past its row array.
		m_aaIdFruTable = new ItemDescriptor[m_vRowData.size()][m_vColumnData.size()];
		m_aCdFruTableStructure = new ColumnDescriptor[m_vColumnData.size()];
		int[] m_aiFruTableSelection = new int[0];


		// Create table structure...

		for (int i = 0; i < m_vColumnData.size(); ++i) {
			// Column ids are the column index as text, e.g. "0", "1", "2" for three columns.
			m_aCdFruTableStructure[i] =
					new ColumnDescriptor(Integer.toString(i),
							(String) m_vColumnData.get(i));
		}

		for (int i = 0; i < m_vRowData.size(); ++i) {
			Vector vRow = (Vector)m_vRowData.elementAt(i);
			for (int j = 0; j < vRow.size(); ++j) {
				// Create row data...
				Object o = vRow.elementAt(j);
				// Null cells show as empty text; item ids join row and column index, so row 2,
				// column 0 gets "20".
				String str= (o == null ? "" : o.toString());
				String strIDName = Integer.toString(i) + Integer.toString(j);
				m_aaIdFruTable[i][j] = new ItemDescriptor(strIDName, str);
			}
		}
	}


	public String getTemplateName() {
		return m_templateName;
	}

	public void setFruTableSelection(int[] aIndex)
		throws IllegalUserDataException {
		m_aiFruTableSelection = aIndex;

	}

	public int[] getFruTableSelection() {
		return m_aiFruTableSelection;
	}

	public void setFruTableRowAt(int iRow, ItemDescriptor[] aRow)
		throws IllegalUserDataException {
		m_aaIdFruTable[iRow] = aRow;
	}

	public ItemDescriptor[] getFruTableRowAt(int iRow) {
		return m_aaIdFruTable[iRow];
	}
	
	public Vector getFruTableVectorRowAt(int iRow) {
		return (Vector)m_vRowData.elementAt(iRow);
	}

	public int getFruTableRowCount() {
		// Counts rows from the last prepare, so it is 0 before prepare runs even when row data was
		// given.
		return m_aaIdFruTable.length;
	}

	public int getFruTableRowStatus() {
		return 3;
	}

	public ColumnDescriptor[] getFruTableRowStructure() {
		return m_aCdFruTableStructure;
	}
	
	public void setColumnData(Vector columns) {
		m_vColumnData = columns;
	}
	
	public void setRowData(Vector rows) {
		m_vRowData = rows;
	}
	
	public void load() {
		super.load();
        hideControl("ButtonFRUDetails");
	}

	public void update(Object newData) {

		Trace.trace(TRACE_MASKT,
				"-> TextTableAnd3ButtonGroupDataBean.update");
		
		// Only selection and rows come from the newer bean; this bean's columns and template stay,
		// and prepare runs before the refresh so the panel sees the rebuilt table.
		TextTableAnd3ButtonGroupDataBean updated = (TextTableAnd3ButtonGroupDataBean)newData;
		
		this.setFruTableSelection(updated.getFruTableSelection());
		this.setRowData(updated.m_vRowData);
		this.prepare();
		
		userTaskManager.refreshAllElements();
		
		Trace.trace(TRACE_MASKT,
				"<- TextTableAnd3ButtonGroupDataBean.update");

	}
	/**
	 * no user selection for this panel
	 * 
	 */ 
	public Object getUserSelectionDirective(){
		return null;
	}

}
