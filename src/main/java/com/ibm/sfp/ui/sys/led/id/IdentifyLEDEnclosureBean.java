package com.ibm.sfp.ui.sys.led.id;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;

/**
 * The IdentifyLEDEnclosureBean class is a PanelBean for the IdentifyLEDEnclosurePanel task.
 */
public class IdentifyLEDEnclosureBean extends PanelBean {
			
	private static final long serialVersionUID = 5666022776991328175L;
	
	/**
	 * TRACE_MASKT traces method entry and exit. TRACE_MASKF traces per-row details, and
	 * TRACE_MASKD traces per-item checks.
	 */
	private static final String TRACE_MASKT = "JIDXLEDT";
	private static final String TRACE_MASKF = "JIDXLEDF"; // noisy debugging
	private static final String TRACE_MASKD = "JIDXLEDD"; // used for extremely noisy debugging
	
	/**
	 * The AUIML name of the table
	 */
	protected static final String AUIML_TABLE_NAME = "LEDTable";
	
	/**
	 * The currently selected system.
	 */
	protected String m_sSelectedSystem;
	
	/**
	 * The itemdescriptor representing the identify LED table.
	 */
	protected ItemDescriptor[][] m_idLEDTable;
	
	/**
	 * The int array representing the currently selected table rows.
	 */
	protected int[] m_iLEDTableSelection;
	
	/**
	 * A List containing IdentifyLEDstructs which correctly map to the table row with the same index.
	 */
	protected ArrayList<IdentifyLEDStruct> m_alLedStructs;
	
	/**
	 * The object representing the table structure
	 */
	protected transient ColumnDescriptor[] m_cdLEDTableStructure;
	
	protected static final String UNKNOWN = "Unknown";
	/**
	 * Translated strings are looked up when each bean instance is created. The English text is the
	 * fallback when the bundle lacks the key.
	 */
	protected final String UNKNOWN_TRANS = 
		HSCResourceBundleUtil.getMessage("SFPResourceBundle", "UNKNOWN", "Unknown");

	
	protected static final String NOT_AVAILABLE = "Not Available";
	protected final String NOT_AVAILABLE_TRANS = 
		HSCResourceBundleUtil.getMessage("SFPResourceBundle", "NOT_AVAILABLE", "Not Available");
		
	protected final String LED_STATE_ON_TRANS = 
		HSCResourceBundleUtil.getMessage("SFPResourceBundle", "LED_STATE_ON", "On");
	
	protected final String LED_STATE_OFF_TRANS = 
		HSCResourceBundleUtil.getMessage("SFPResourceBundle", "LED_STATE_OFF", "Off");
	
	protected final String LED_NOT_PRESENT_TRANS = 
		HSCResourceBundleUtil.getMessage("SFPResourceBundle", "LED_STATE_NONE", "no LED present");
	
	protected final String LED_RESERVED_TRANS = 
		HSCResourceBundleUtil.getMessage("SFPResourceBundle", "LED_STATE_RESERVED", "reserved");
	
	protected final String LED_UNKNOWN_TRANS = 
		HSCResourceBundleUtil.getMessage("SFPResourceBundle", "LED_STATE_UNKNOWN", "unknown LED state");
	
	protected final String EMPTY_TRANS = 
		HSCResourceBundleUtil.getMessage("SFPResourceBundle", "EMPTY", "empty");
	
	/**
	 * The active FRUs translatable state
	 */
	protected final String LED_STATE_ACTIVE_TRANS =
		HSCResourceBundleUtil.getMessage("SFPResourceBundle", "ACTIVE", "Active");
	
	/**
	 * the inactive FRUs translatable state
	 */
	protected final String LED_STATE_INACTIVE_TRANS =
		HSCResourceBundleUtil.getMessage("SFPResourceBundle", "INACTIVE", "Inactive");
	
	static final String PANEL_IDENTIFY_LED_ENCLOSURE = "IdentifyLEDEnclosurePanel";
	static final String PANEL_IDENTIFY_LED_FRU = "IdentifyLEDFRUPanel";
	
	static final String COMMAND_CANCEL = "CancelButton";
	static final String COMMAND_SUCCESS = "OPSuccessful";
	static final String COMMAND_CANCEL_FRU = "CancelFRUPanelButton";
	
	/**
	 * The table's action menu is addressed by the table's name plus the menu suffix.
	 */
	static final String AUIML_TABLE_MENU = AUIML_TABLE_NAME + ".TableActionMenu";
	static final String COMMAND_SELECTED_MENU_LIST_FRUS = "ListFRUs";
	static final String COMMAND_ACTIVATE_ENCLOSURE_IDENTIFY_LED = "ActivateEnclosureLEDButton";
	static final String COMMAND_DEACTIVATE_ENCLOSURE_IDENTIFY_LED = "DeactivateEnclosureLEDButton";
	static final String COMMAND_REFRESH_ENCLOSURE = "RefreshEnclosurePanelButton";
	static final String COMMAND_ACTIVATE_FRU_IDENTIFY_LED = "ActivateFRULEDButton";
	static final String COMMAND_DEACTIVATE_FRU_IDENTIFY_LED = "DeactivateFRULEDButton";
	static final String COMMAND_REFRESH_FRU = "RefreshFRUPanelButton";
	
	static final String COMMAND_DO_ENCLOSURE_UPDATE = "DoEnclosurePanelUpdate";
	static final String COMMAND_DO_FRU_UPDATE = "DoFRUPanelUpdate";
	static final String COMMAND_POST_ENCLOSURE_ERROR = "PostEnclosureError";
	static final String COMMAND_POST_FRU_ERROR = "PostFRUError";
	
	static final String CANCEL = "CANCEL";
	static final String KEY_SOURCE = "Source";
	static final String KEY_COMMAND = "Command";
	static final String KEY_BEAN = "DataBean";
	
	static final String UPDATE_IDENT_LED_ENCLOSURE_TABLE = "refreshEnclTable";
	
	/**
	 * index of the Physical Location column in the table structure. Important!!!
	 */
	static final int IDX_PHYSLOC = 0;
	
	/**
	 * index of the Description column in the table structure. Important!!!
	 */
	static final int IDX_DESC = 1;
	
	/**
	 * index of the State column in the table structure. Important!!!
	 */
	static final int IDX_STATE = 2;
	
	//  keys for the table structures
	/**
	 * The key value associated with the Physical Location column
	 */
	static final String KEY_PHYSLOC = "physloc-";
	
	/**
	 * The key value associated with the Description column
	 */
	static final String KEY_DESC = "desc-";
	
	/**
	 * the key value associated with the State column
	 */
	static final String KEY_STATE = "state-";

	/**
	 * @return - the IdentifyLEDStructs which correspond to the currently selected table rows.
	 */
	public ArrayList<IdentifyLEDStruct> getSelectedIdentifyLEDStructList() {
		// The selection holds indexes into m_alLedStructs. The list must be set and must reach the
		// highest selected index.
		int[] tableSelection = getLEDTableSelection();
		ArrayList<IdentifyLEDStruct> out = new ArrayList<IdentifyLEDStruct>(tableSelection.length);
		for (int i : tableSelection) {
			IdentifyLEDStruct selected = getM_alLedStructs().get(i);
			out.add(selected);
		}
		return out;
	}
	
	/**
	 * @return - The IdentifyLEDStruct associated with the first selected row in the table.
	 */
	public IdentifyLEDStruct getFirstSelectedIdentifyLEDStruct() {
		// This throws IndexOutOfBoundsException when no row is selected.
		return getSelectedIdentifyLEDStructList().get(0);
	}

	/**
	 * PLACES a selected system for use with this Panel.
	 * @param selectedSystem -The selected system
	 */
	public void setSelectedSystem(String selectedSystem) {
		this.m_sSelectedSystem = selectedSystem;
	}

	/**
	 * RETURNS the selected system used with this Panel.
	 * @return - the currently selected system
	 */
	public String getSelectedSystem() {
		return m_sSelectedSystem;
	}
	
	/**
	 * The constructor.
	 */
	public IdentifyLEDEnclosureBean() {
		// The fields start as empty arrays, so the row count, row structure and selection read as
		// empty rather than null before the first build.
		m_cdLEDTableStructure = new ColumnDescriptor[0];
		m_iLEDTableSelection = new int[0];
		m_idLEDTable = new ItemDescriptor[0][0];
	}

	/**
	 * PLACES the user selection when it is explicitly changed by the user.
	 * @param aiSelectedRow Array of integers representing selected rows.
	 * @throws IllegalUserDataException if the attempted selection is invalid for what ever reason.
	 */
	public void setLEDTableSelection(int[] aiSelectedRow) throws IllegalUserDataException {
		final String METH_NAME = "setLEDTableSelection(int[])";
		Trace.trace(TRACE_MASKT, "-> IdentifyLEDEnclosureBean." + METH_NAME);
		// The selection is stored first because both visibility updates read it back through
		// getLEDTableSelection().
		m_iLEDTableSelection = aiSelectedRow;
		String[] commandNames = {COMMAND_ACTIVATE_ENCLOSURE_IDENTIFY_LED, COMMAND_DEACTIVATE_ENCLOSURE_IDENTIFY_LED};
		updateActionVisibility(getLEDTableSelection(), commandNames);
		String[] fruCommandNames = {COMMAND_SELECTED_MENU_LIST_FRUS};
		// The FRU listing command depends on the FRUs under the selected rows, not on the rows'
		// own indicators.
		updateSelectFRUActionVisibility(getLEDTableSelection(), fruCommandNames);
		
		Trace.trace(TRACE_MASKT, "<- IdentifyLEDEnclosureBean." + METH_NAME);
	}
	
	/**
     * The method enableActions will promulgate enablement information for each of the listed command names.
     * If the enableActions argument is true then these actions will be enabled for all users.
     * If enableActions is false then these actions will be disabled.
     * If the utm reference is null this method does nothing.
     * 
     * @param utm - The UserTaskManager used to update the commands.
     * @param commandNames - The names of the commands to effect.
     * @param enableActions - If true the actions will be made enabled, otherwise disabled.
     */
    public static void enableActions(UserTaskManager utm, final String[] commandNames,
            final boolean enableActions) {
    	final String METH_NAME = "enableActions";
        // With no UserTaskManager, the enablement of the commands is left as it was.
        if (utm == null) {
        	Trace.trace(TRACE_MASKT, "<- enableActions UTM is null, can't do anything.");
            return;
        }
        
        for (String cname : commandNames) {
        	Trace.trace(TRACE_MASKD, "-- " + METH_NAME + " cname " + cname + " setting enabled " + enableActions);
            // Each command is refreshed right after its enabled flag changes, so the panel shows
            // the new state.
            utm.setEnabled(cname, enableActions);
            utm.refreshElement(cname);
        }
        Trace.trace(TRACE_MASKT, "<- " + METH_NAME);
    }
    
	/**
	 * This method will evaluate the user's selection and enable / disable the appropriate commands. The commands
	 * are enabled if at least one of the selected entries has an identify indicator implemented.
	 * @param userSelection  The user's selected table rows
	 * @param commandNames The commands which are to be effected from this selection.
	 */
	public void updateActionVisibility(int[] userSelection, final String[] commandNames) {
		final String METH_NAME = "updateActionVisibility";
		boolean enableActions = false;
		
		UserTaskManager utm = getUserTaskManager();
		Trace.trace(TRACE_MASKT, "-> " + METH_NAME);
		if (utm == null) {
			Trace.trace(TRACE_MASKT, "<- " + METH_NAME + " UTM is null, can't do anything.");
			return;
		}
		
		// A null or empty selection leaves enableActions false, which disables the commands.
		if (userSelection != null && userSelection.length > 0) {
			for (int i : userSelection) {
				IdentifyLEDStruct st = getM_alLedStructs().get(i);
				Trace.trace(TRACE_MASKD, "-- " + METH_NAME + " checking " + st.getLocCode() + " indicator implemented " + st.isIndicatorImplemented());
				// One row with an implemented indicator is enough. The loop still visits every
				// row, which only affects tracing.
				if (st.isIndicatorImplemented()){
					enableActions = true;
				}
			}
		}
		enableActions(utm, commandNames, enableActions);
		Trace.trace(TRACE_MASKT, "<- " + METH_NAME);
	}
	
	/**
	 * This method will evaluate the user's selection and enable / disable the appropriate commands. The commands
	 * are enabled if at least one FRU of the selected enclosures has an identify indicator implemented.
	 * @param userSelection  The user's selected table rows
	 * @param commandNames The commands which are to be effected from this selection.
	 */
	public void updateSelectFRUActionVisibility(int[] userSelection, final String[] commandNames) {
		final String METH_NAME = "updateSelectFRUActionVisibility";
		boolean enableActions = false;
		
		UserTaskManager utm = getUserTaskManager();
		Trace.trace(TRACE_MASKT, "-> " + METH_NAME);
		if (utm == null) {
			Trace.trace(TRACE_MASKT, "<- " + METH_NAME + " UTM is null, can't do anything.");
			return;
		}
		
		if (userSelection != null && userSelection.length > 0) {
			for (int i : userSelection) {
				IdentifyLEDStruct st = getM_alLedStructs().get(i);
				ArrayList<IdentifyLEDStruct> FRUList = st.getFRUList();
				// A null FRU list is treated as empty, so that enclosure adds nothing toward
				// enabling.
				if (FRUList == null) {
					FRUList = new ArrayList<IdentifyLEDStruct>();
				}
				Trace.trace(TRACE_MASKD, "-- " + METH_NAME + " checking " + st.getLocCode() + " found " + FRUList.size() + " FRUs");
				for (IdentifyLEDStruct fru : FRUList) {
					Trace.trace(TRACE_MASKD, "-- " + METH_NAME + " checking " + fru.getLocCode() + " indicator implemented " + fru.isIndicatorImplemented());
					if (fru.isIndicatorImplemented()){
						enableActions = true;
					}
				}
			}
		}
		enableActions(utm, commandNames, enableActions);
		Trace.trace(TRACE_MASKT, "<- " + METH_NAME);
	}
	
	/**
	 * 
	 * @return - The user's currently selected row or rows.
	 */
	public int[] getLEDTableSelection() {
		return m_iLEDTableSelection;
	}

	/**
	 * PLACES the row data - not used since this table is used only to display data to the user.
	 * @param        index The index of the row data being placed within the data set
	 * @param        items The data to place
	 */
	public void setLEDTableRowAt(int index, ItemDescriptor[] items) {
		// currently does nothing.
	}

	/**
	 * @return - The row data for the table operated on by the parameter index.
	 */
	public ItemDescriptor[] getLEDTableRowAt(int index) {
		return m_idLEDTable[index];
	}

	/**
	 * @return - The row count of the table.
	 */
	public int getLEDTableRowCount() {
		return m_idLEDTable.length;
	}

	/**
	 * @return - The row status of the table (KEY_MARKED_SELECTED, KEY_SELECTED, KEY_UNSELECTED).
	 */
	public int getLEDTableRowStatus() {
		// The row status is always reported as 3.
		return 3;
	}

	/**
	 * RETURNS the row data structure.
	 */
	public ColumnDescriptor[] getLEDTableRowStructure() {
		return m_cdLEDTableStructure;
	}

	/**
	 * RETURNS the capabilities modeled within the bean.
	 */
	public Capabilities getCapabilities() {
		// No capabilities are modelled; this always returns null.
		return null;
	}

	/**
	 * Validation callback for changes made to the panel data. It is a no-op in this case.
	 */
	public void verifyChanges() { 
		// just do nothing since this panel does not accept any user input other than action commands.
	}

	/**
	 * Load callback for the panel data. It only traces in this case.
	 */
	public void load() {
		Trace.trace(TRACE_MASKT, "<> IdentifyLEDEnclosureBean.load()");
	}

	/**
	 * Save callback for the panel data. It is a no-op in this case.
	 */
	public void save() {
	}
	
	/**
	 * Prepares the panel by rebuilding the table from the contained ArrayList.
	 */
	@Override
	public void prepare() {
		Trace.trace(TRACE_MASKT, "-> IdentifyLEDEnclosureBean.prepare()");
		buildTable();
		Trace.trace(TRACE_MASKT, "<- IdentifyLEDEnclosureBean.prepare()");
	}
	
	/**
	 * This method takes an ArrayList of IdentifyLEDStruct and returns an array of ItemDescriptors representing the data contained in the list.
	 * @param alIdLedStruct An ArrayList containing Identify LED Records.
	 * @return an array of ItemDescriptors representing the data contained in the list
	 */
	protected static ItemDescriptor[][] buildTable (ArrayList<IdentifyLEDStruct> alIdLedStruct) {
		// A null list yields a table with zero rows.
		if (alIdLedStruct == null) {
			alIdLedStruct = new ArrayList<IdentifyLEDStruct>();
		}
		int entries = alIdLedStruct.size();
		ItemDescriptor[][] out = new ItemDescriptor[entries][]; 
		{
			Trace.trace(TRACE_MASKF, "-- number of entries to update in table is: " + entries);
			for (int i = 0; i < entries; i++) {
				// Each row has three cells, placed at IDX_PHYSLOC, IDX_DESC and IDX_STATE. The
				// column structure relies on these positions.
				out[i] = new ItemDescriptor[3];
				IdentifyLEDStruct fils = alIdLedStruct.get(i);
				String locCode = fils.getLocCode();
				String ledState = fils.getDisplayableLEDState();
				String desc = fils.getDescription();
				// Item names are a key prefix plus the location code. They are unique per row only
				// if the location codes are unique.
				out[i][IDX_PHYSLOC] = new ItemDescriptor(KEY_PHYSLOC + locCode, locCode);
				out[i][IDX_DESC] = new ItemDescriptor(KEY_DESC + locCode, desc);
				out[i][IDX_STATE] = new ItemDescriptor(KEY_STATE + locCode, ledState);
				
				StringBuffer sbMsg = new StringBuffer("-- created row={desc=\"").append(desc).append("\", ");
				sbMsg.append("state=\"").append(ledState).append("\"}");
				Trace.trace(TRACE_MASKF, sbMsg.toString());
			}
			return out;
		}
	}
	
	/**
	 * Will request an AUIML refresh for the element at the "objectName" path relative to the current mountpoint..
	 * @param objectName The relative path of this element.
	 */
	protected void requestAUIMLRefresh(String objectName){
		UserTaskManager utm = getUserTaskManager();
		if(utm == null) {
			return;
		}
		// The path is taken relative to the bean's mount point, so callers pass only the element
		// name.
		utm.refreshElement(getMountPrefix() + objectName);
	}

	/**
	 * Will build the table and update the row status as appropriate for the contents of the contained ArrayList
	 */
	protected void buildTable() {
		ArrayList<IdentifyLEDStruct> stList = getM_alLedStructs();
		int[] oldSel = getLEDTableSelection();
		// The previous table is kept because validateSelection reads the old rows' physical
		// location keys to match them against the new rows.
		ItemDescriptor[][] oldTable = m_idLEDTable;
		// The selection is cleared before the rebuild because the old row indexes may point past
		// the end of the new list. With an empty selection the visibility updates look up no rows
		// and simply disable the commands.
		setLEDTableSelection(new int[0]);
		m_idLEDTable = buildTable(stList);
		// Rows are matched by the item name of the location column, which is KEY_PHYSLOC plus the
		// location code. For example, "physloc-" followed by the code.
		int[] newSelection = validateSelection(oldSel, m_idLEDTable, oldTable);
		setLEDTableSelection(newSelection);
		// The table scrolls so that the last selected row is visible.
		if(newSelection.length > 0) {
			int lastSelRow = newSelection[newSelection.length -1];
			requestRowShown(AUIML_TABLE_NAME, lastSelRow);
		}
		// The refresh is requested on every rebuild, even when nothing stayed selected.
		requestAUIMLRefresh(AUIML_TABLE_NAME);
	}
	
	/**
	 * Will request that the row at the parameter number is shown for the table with AUIML name found in parameter 'tableName'.
	 * @param tableName The name of the AUIML table
	 * @param rowNum The row number 
	 */
	protected void requestRowShown(String tableName, int rowNum) {
		UserTaskManager utm = getUserTaskManager();
		if(utm == null) {
			return;
		}
		// Without a UserTaskManager, no scrolling is requested.
		utm.ensureIndexIsVisible(tableName, rowNum);
	}
	
	/**
	 * Validation of the old selection with respect to the new table structure.
	 * Intended to avoid selection of rows which no longer exist with any consistent value.
	 * @param oldSel The previous selection.
	 * @param newTable The new table.
	 * @param oldTable The old table.
	 * @return An n size array with n being the count of selected rows whose physical location is still present in the new table.
	 */
	protected static int[] validateSelection(final int[] oldSel, ItemDescriptor[][] newTable, final ItemDescriptor[][] oldTable) {
		ArrayList<Integer> out = new ArrayList<Integer>();
		int[] selection = oldSel;
		if(selection == null) {
			selection = new int[0];
		}
		// The output follows the new table's row order, then the selection order. If the new table
		// holds the same location twice, both of its new indexes are added.
		for(int n = 0; n < newTable.length; n++) {
			ItemDescriptor[] newRow = newTable[n];
			for(int row: selection) {
				// Each selected index is read against the old table, so it must lie within that
				// table's row count.
				String rowPl = oldTable[row][IDX_PHYSLOC].getName();
				String newPl = newRow[IDX_PHYSLOC].getName();
				if(newPl.equals(rowPl)) {
					out.add(new Integer(n));
				}
			}
		}
		int[] intOut = new int[out.size()];
		for (int i = 0; i < out.size(); i++) {
			intOut[i] = out.get(i);
		}
		return intOut;
	}
	
	/**
	 * @return the m_alLedStructs
	 */
	public ArrayList<IdentifyLEDStruct> getM_alLedStructs() {
		return m_alLedStructs;
	}

	/**
	 * @param ledStructs the m_alLedStructs to set
	 */
	public void setM_alLedStructs(ArrayList<IdentifyLEDStruct> ledStructs) {
		this.m_alLedStructs = ledStructs;
		// Setting the list rebuilds the table at once. A null list gives an empty table, because
		// buildTable(ArrayList) substitutes an empty list.
		buildTable();
	}
	
	/**
	 * The method panelAction is the way that JSPs provide behavior for the Panel.
	 * This method is only called when events occur which are instigated by user actions in the UI.
	 * @param event    The event that took place.
	 * @throws         IllegalUserDataException if the user data is invalid
	 */
	public void panelAction(TaskActionEvent event) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "-> IdentifyLEDEnclosureBean.panelAction(TaskActionEvent) for " + this.getBeanName());
		
		String element = event.getElementName();
		
		Trace.trace(TRACE_MASKF, "-- element name is: " + element + ", 'this (bean)' is: " + this);
		try {
			PanelTaskletRequest request = new PanelTaskletRequest();
			request.setData(KEY_COMMAND, element);
			request.setData(KEY_BEAN, this);
			// The cancel checks come before the other branches. An event whose action command is
			// CANCEL always takes this first branch, whatever its element name.
			if(element.endsWith(COMMAND_CANCEL) || event.getActionCommand().equals(CANCEL)) { // identifies the cancel operation
				request.setData(KEY_SOURCE, PANEL_IDENTIFY_LED_ENCLOSURE);
				request.setDisposed();
			}
			else if(element.endsWith(COMMAND_CANCEL_FRU) || event.getActionCommand().equals(CANCEL)) { // identifies the FRU panel cancel operation
				request.setData(KEY_SOURCE, PANEL_IDENTIFY_LED_FRU);
				request.setDisposed();
			}
			else if(element.endsWith(COMMAND_REFRESH_ENCLOSURE) ||
					element.endsWith(COMMAND_ACTIVATE_ENCLOSURE_IDENTIFY_LED) ||
					element.endsWith(COMMAND_DEACTIVATE_ENCLOSURE_IDENTIFY_LED) ||
					element.endsWith(COMMAND_SELECTED_MENU_LIST_FRUS)) 
			{ // identifies the enclosure panel operations
				// Elements that match none of the branches are still posted, but with no source
				// set.
				request.setData(KEY_SOURCE, PANEL_IDENTIFY_LED_ENCLOSURE);					
				}
			postTaskletRequest(request);
		} catch (IllegalUserDataException iude) {
			// IllegalUserDataException is rethrown here so that the general catch below does not
			// absorb it.
			throw iude;
		} catch (Exception e) {
			// Any other failure disposes the bean and is not rethrown. The exit trace still runs.
			this.dispose();
		}
		Trace.trace(TRACE_MASKT, "<- IdentifyLEDEnclosureBean.panelAction()");
	}
}
