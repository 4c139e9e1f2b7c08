/*
 * Shows firmware levels and, optionally, I/O device levels as two four-column tables. The caller
 * supplies rows as lists of String arrays through setLevelTableList and setIoLevelTableList. The
 * row accessors turn row i into ItemDescriptors whose ids are a fixed column name with i appended.
 * load clears the column structures and selections, and prepare decides which of the two group
 * boxes is shown. The only action handled is Close or Cancel, which disposes the panel.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Collections;
import java.util.List;

/**
 * This is a PanelBean class for the panel dialog displaying the firmware
 * level details and, optionally, the I/O device levels.
 *
 */
public class LevelDetailsBean extends PanelBean implements FirmwareUpdateConstants,
		PIUpdateErrorIds {

	private static final String TRACE_MASKT = "XUPDLDBT";
	private static final String TRACE_MASKF = "XUPDLDBF";
	private static final String TRACE_MASKD = "XUPDLDBD";
	private static FrameworkClassLogInfo classLogInfo =
			new FrameworkClassLogInfo((byte) 2,
					"LevelDetailsBean");
	
	/*
	 * ResourceBundle items
	 */

	private String m_sTargetOutput;
	/**
	 * Starts as the shared empty list so that row counts and prepare work before any table has
	 * been supplied.
	 */
	private List m_idLevelTable = Collections.EMPTY_LIST;
	private ColumnDescriptor[] m_cdLevelTableStructure;
	/**
	 * load resets this to an empty array, meaning no row is selected.
	 */
	private int[] m_iLevelTableSelection;
	private List m_idIODeviceLevelTable = Collections.EMPTY_LIST;
    private ColumnDescriptor[] m_cdIODeviceLevelTableStructure;
	private int[] m_iIODeviceLevelTableSelection;
	
	private boolean isShowIoSection = false;

	public LevelDetailsBean() {
		super();
	}

	//MessageTextArea
	public void setTargetOutput(String s) throws IllegalUserDataException
	{
		m_sTargetOutput = s;
	}

	public String getTargetOutput()
	{
		return m_sTargetOutput;
	}

	/**
	 * Keeps the caller's list, not a copy. The argument must not be null, because size() is called
	 * for the trace before it is stored.
	 */
	public void setLevelTableList(List table)
	{
		Trace.trace(TRACE_MASKD, "<> LevelDetailsBean.setLevelTableList()"
				+ ", table size: " + table.size());
		m_idLevelTable = table;
	}

	//LevelDetails_LevelTable
	public void setLevelTableSelection(int aiSelection[]) throws IllegalUserDataException
	{
		m_iLevelTableSelection = aiSelection;
	}

	public int[] getLevelTableSelection()
	{
		return m_iLevelTableSelection;
	}

	public void setLevelTableRowAt(int i, ItemDescriptor aidTableRow[])
	{
	}

	public ItemDescriptor[] getLevelTableRowAt(int i)
	{
		ItemDescriptor aidTableRow[];
		// Each list entry must be a String array with at least four entries; any other element
		// type throws ClassCastException here.
		String[] stringArrayRow = (String[])m_idLevelTable.get(i);
		aidTableRow = new ItemDescriptor[4];
		// Each id is the column name followed by the row index, so row 2 gets "Column82" for its
		// first cell. The display order is Column8, Column1, Column6, Column2.
		aidTableRow[0] = new ItemDescriptor("Column8" + i, stringArrayRow[0]);
		aidTableRow[1] = new ItemDescriptor("Column1" + i, stringArrayRow[1]);
		aidTableRow[2] = new ItemDescriptor("Column6" + i, stringArrayRow[2]);
		aidTableRow[3] = new ItemDescriptor("Column2" + i, stringArrayRow[3]);
		return aidTableRow;
	}

	public int getLevelTableRowCount()
	{
		// A null list counts as zero rows.
		return null == m_idLevelTable ? 0 : m_idLevelTable.size();
	}

	public int getLevelTableRowStatus()
	{
		return 3;
	}

	public ColumnDescriptor[] getLevelTableRowStructure()
	{
		return m_cdLevelTableStructure;
	}
	
	public void setIoLevelTableList(List table)
	{
		Trace.trace(TRACE_MASKD, "<> LevelDetailsBean.setIoLevelTableList()"
				+ ", table size: " + table.size());
		// As with the firmware table, the list is kept as given and must not be null because
		// size() is called first.
		m_idIODeviceLevelTable = table;
	}

	public void setIODeviceLevelTableSelection(int aiSelection[]) throws IllegalUserDataException
	{
		m_iIODeviceLevelTableSelection = aiSelection;
	}

	public int[] getIODeviceLevelTableSelection()
	{
		return m_iIODeviceLevelTableSelection;
	}

	public void setIODeviceLevelTableRowAt(int i, ItemDescriptor aidTableRow[])
	{
	}

	public ItemDescriptor[] getIODeviceLevelTableRowAt(int i)
	{
		ItemDescriptor aidTableRow[];
		String[] stringArrayRow = (String[])m_idIODeviceLevelTable.get(i);
		aidTableRow = new ItemDescriptor[4];
		// I/O rows map to Column3, Column4, Column5 and Column7 in that order, so row 0 gets the
		// ids "Column30" through "Column70".
		aidTableRow[0] = new ItemDescriptor("Column3" + i, stringArrayRow[0]);
		aidTableRow[1] = new ItemDescriptor("Column4" + i, stringArrayRow[1]);
		aidTableRow[2] = new ItemDescriptor("Column5" + i, stringArrayRow[2]);
		aidTableRow[3] = new ItemDescriptor("Column7" + i, stringArrayRow[3]);
		return aidTableRow;
	}

	public int getIODeviceLevelTableRowCount()
	{
		return null == m_idIODeviceLevelTable ? 0 : m_idIODeviceLevelTable.size();
	}

	public int getIODeviceLevelTableRowStatus()
	{
		return 3;
	}

	public ColumnDescriptor[] getIODeviceLevelTableRowStructure()
	{
		return m_cdIODeviceLevelTableStructure;
	}
	
	/**
	 * Only prepare reads this flag, so it must be set before the panel is prepared to have any
	 * effect.
	 */
	public void setShowIoSection(boolean showIo) {
		Trace.trace(TRACE_MASKD, "<> RetrieveBean.setShowIoSection()");
		isShowIoSection = showIo;
	}
	

	//getCapabilities and verifyChanges
	public Capabilities getCapabilities() {
		return null;
	}
	
	public void verifyChanges() throws IllegalUserDataException {
	}
	
	public void load() {
		m_cdLevelTableStructure = null;
		m_cdIODeviceLevelTableStructure = null;
		// Only the selections and structures are reset here; the table lists are left as they are,
		// so rows supplied earlier survive load.
		m_iLevelTableSelection = new int[0];
		m_iIODeviceLevelTableSelection = new int[0];
		}
	
	@Override
	public void prepare() {
		Trace.trace(TRACE_MASKT, "<> LevelDetailsBean.prepare()");
		UserTaskManager utm = getUserTaskManager();
		
		// Both boxes are hidden first so that each prepare starts from hidden and shows only boxes
		// that have data. Without this, a box shown on an earlier pass would stay visible after
		// its table became empty.
		utm.setShown(getMountPrefix() + "FWDetails", false);
		utm.setShown(getMountPrefix() + "IoGB", false);
		
		// Both conditions are needed: for example, isShowIoSection true with an empty I/O list
		// still leaves IoGB hidden.
		if (isShowIoSection && m_idIODeviceLevelTable.size() > 0) {
			utm.setShown(getMountPrefix() + "IoGB", true);
		} 
		
		if (getLevelTableRowCount() > 0) {
			utm.setShown(getMountPrefix() + "FWDetails", true);
		}
	}
	
	public void save() {
	}

	public void panelAction(TaskActionEvent tae) {
		Trace.trace(TRACE_MASKT, "-> LevelDetails Bean.panelAction()");
		try {
			String command = tae.getActionCommand();
			Trace.trace(TRACE_MASKF, " [panelAction()] action command: '" + command + "'.");
			// Accepts a CloseButton or CANCEL suffix; any other command is only traced.
			if( command.endsWith("CloseButton") || command.endsWith("CANCEL") ) {
				Trace.trace(TRACE_MASKD, " [panelAction()] CLOSE or CANCEL action command was received.");
				dispose();
			} else {
				Trace.trace(TRACE_MASKF, "[panelAction()] Ignore the unexpected action command.");
			}
			
		} catch(Exception e) {
			// Any exception is traced, logged under LEVEL_DETAILS_PANEL_ACTION_ERROR, and the
			// panel is disposed.
			Trace.trace(TRACE_MASKT, " [panelAction()] exception: " + e);
			new FrameworkLog(classLogInfo, LEVEL_DETAILS_PANEL_ACTION_ERROR, e).log();
			dispose();
		}
		Trace.trace(TRACE_MASKT, "<- LevelDetails Bean.panelAction()");
	}
}

// EOF
