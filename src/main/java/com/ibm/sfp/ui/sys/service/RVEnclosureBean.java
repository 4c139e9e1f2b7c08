package com.ibm.sfp.ui.sys.service;

import com.ibm.hsc.common.bundles.HSCResourceBundleUtil;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hsc.common.util.TraceUtil;
import com.ibm.hsc.common.util.TraceUtilFormat;
import com.ibm.hsc.common.util.TraceUtilTraceable;
import com.ibm.hsc.common.util.TraceUtilVoid;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.sfp.p.service.utils.TraceInterface;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *  RVEnclosureBean

 *	This is the base class for RVAddEnclosureBean and RVRemoveEnclosureBean beans.
 */

public abstract class RVEnclosureBean
	extends PanelBean
	implements TaskSelectionListener, TraceUtilTraceable, HardwareConstants, TraceInterface {
	//
	static final public String ENCLOSURE_TABLE_NAME       = "EnclosureTable";
	static final public String PENDING_ACTIONS_TABLE_NAME = "PendingActionsTable";
	//
	static final public TraceUtil TRACE_UTIL = TraceUtil.getTraceUtil();

	//Data Structures
	// List of the LocationCodes for the Enclosures installed into the selected system.
	protected ArrayList m_alInstalledEnclosureLocCodes = null;
	//
	// List of the MTMSs of the Enclosures installed into the selected system.
	protected ArrayList m_alInstalledEnclosureMTMS = null;
	//
	// List of the descriptions of the Enclosures installed into the selected system.
	protected String[] m_astrInstalledEnclosureTypes = null;
	//
	// List of the pending enclosure location codes to be add or remove
	protected ArrayList m_alPendingEnclosureLocCodes = null;
	//
	//List of the pending enclosure descriptions to be add or remove
	protected ArrayList m_alPendingEnclosureDescription = null;
	//
	// The selected system object name
	protected String m_sSelectedSystem;
	//
	// Selected rows in the EnclosureTable
	protected int[] m_aiEnclosureTableSelection;
	//
	//Selected rows inthe PendingActionsTable
	protected int[] m_aiPendingActionsTableSelection;

	/**
	 * get the typs of the installed EnclosuresTypes
	 *@return the array containing a list of the types of the installed enclosures
	 */
	public String[] getInstalledEnclosureTypes() {
		//trace the call
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "getInstalledEnclosureTypes",
			this.m_astrInstalledEnclosureTypes);
		String[] astrTypes = null;
		// A null array is returned as null, not as an empty array.
		if (this.m_astrInstalledEnclosureTypes != null) {
			//Make a defensive copy of the array
			astrTypes = new String[this.m_astrInstalledEnclosureTypes.length];
			// The array is copied so that callers cannot change the bean's stored types.
			System.arraycopy(this.m_astrInstalledEnclosureTypes, 0, astrTypes, 0, this.m_astrInstalledEnclosureTypes.length);
		}//end of if (this.m_astrInstalledEnclosureTypes!=null)
		return astrTypes;
	}//end of getInstalledEnclosureTypes(...)

	/**
	 *  get the list of the location codes for the installed enclosures
	 * 
	 * @return the list of the installed enclosure location codes
	 */
	public ArrayList getInstalledEnclosureLocCodes() {
		//trace the call
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "getInstalledEnclosureLocCodes",
			this.m_alInstalledEnclosureLocCodes);
		//Make a defensive copy of the ArrayList
		ArrayList alLocCode = this.m_alInstalledEnclosureLocCodes != null
			? new ArrayList(this.m_alInstalledEnclosureLocCodes) : null;
		return (alLocCode);
	}//end of getInstalledEnclosureLocCodes(...)

	/**
	 * Return the list of type-model-serial numbers for the installed 
	 *  enclosures.
	 * @return the list of the enclosure MTMS
	 */
	public ArrayList getInstalledEnclosureMTMS() {
		//trace the call
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "getInstalledEnclosureMTMS",
			this.m_alInstalledEnclosureMTMS);

		//Make a defensive copy of the ArrayList
		return (this.m_alInstalledEnclosureMTMS != null ? new ArrayList(
			this.m_alInstalledEnclosureMTMS) : null);
	}//getInstalledEnclosureMTMS(...)

	/**
	 *  get the location codes of selected enclosures in the table
	 * 
	 * @return the list of the selected enclosure location codes
	 */
	public ArrayList getSelectedEnclosureLocCodes() {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"-> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "getSelectedEnclosureLocCodes",
			TraceUtilVoid.INSTANCE);
		ArrayList alSelectedEnclosureLocCode = new ArrayList();
		int iSelectedIndex;
		if (this.m_aiEnclosureTableSelection != null) {
			for (int i = 0; i < this.m_aiEnclosureTableSelection.length; i++) {
				iSelectedIndex = this.m_aiEnclosureTableSelection[i];
				// Each selected row index is used directly as a position in the installed location
				// code list. The selection must therefore index that list, and an index at or
				// beyond its size throws IndexOutOfBoundsException. The list must also be non-null
				// whenever the selection is non-empty.
				alSelectedEnclosureLocCode.add(this.m_alInstalledEnclosureLocCodes.get(iSelectedIndex));
			}
		}
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<- ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "getSelectedEnclosureLocCodes",
			alSelectedEnclosureLocCode);
		return alSelectedEnclosureLocCode;
	}//end of getSelectedEnclosureLocCodes

	/**
	 * Get the descriptions which corresponds to the selected location codes
	 * @return the list of description of the selected enclosure locations
	 */
	public ArrayList getSelectedEnclosureDescriptions() {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"-> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "getSelectedEnclosureDescriptions",
			TraceUtilVoid.INSTANCE);
		ArrayList alSelectedEnclosureDescription = new ArrayList();
		int iSelectedIndex2;
		if (this.m_aiEnclosureTableSelection != null) {
			for (int i = 0; i < this.m_aiEnclosureTableSelection.length; i++) {
				iSelectedIndex2 = this.m_aiEnclosureTableSelection[i];
				// This uses the same row indexes as getSelectedEnclosureLocCodes(), so the types
				// array must be parallel to the location code list. Each description then matches
				// the location code at the same position.
				alSelectedEnclosureDescription.add(this.m_astrInstalledEnclosureTypes[iSelectedIndex2]);
			}
		}
		//trace the exit, with passed out arguments if any
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<- ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "getSelectedEnclosureDescriptions",
			alSelectedEnclosureDescription);
		return alSelectedEnclosureDescription;
	}//end of getSelectedEnclosureDescriptions

	/**
	 *  The list of the location codes for the pending enclosure for which 
	 *     the user has submitted an action (either "add" or "remove").
	 *@return ArrayList The data to display in the table.
	 */
	public ArrayList getPendingEnclosureLocCodes() {
		//Trace the call
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "getPendingEnclosureLocCodes",
			this.m_alPendingEnclosureLocCodes);

		// A copy is returned, so callers cannot change the pending list itself. A null list is
		// returned as null.
		return (this.m_alPendingEnclosureLocCodes != null ? new ArrayList(
			this.m_alPendingEnclosureLocCodes) : null);
	}//end of getPendingEnclosureLocCodes(...)

	/**
	 *  The list of descriptions pending enclosures for which the user has 
	 *      submitted an action (either "add" or "remove").
	 *@return ArrayList The data to display in the table.
	 */
	public ArrayList getPendingEnclosureDescription() {
		//Trace the call
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "getPendingEnclosureDescription",
			this.m_alPendingEnclosureDescription);
		return (this.m_alPendingEnclosureDescription != null ? new ArrayList(
			this.m_alPendingEnclosureDescription) : null);
	}//end of getPendingEnclosureDescription(...)

	/**
	 *  @return String The name of the selected system.
	 */
	public String getSelectedSystem() {
		return (this.m_sSelectedSystem);
	}//end of getSelectedSystem

	/**
	 * @return an array of the table indexes of the selected rows in the table.
	 */
	public int[] getEnclosureTableSelection() {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "getEnclosureTableSelection",
			this.m_aiEnclosureTableSelection);
		// Null is kept as null, and any other selection is copied, so the caller never holds the
		// bean's own array.
		int iSelection[] = null;
		if (this.m_aiEnclosureTableSelection != null) {
			//Make a defensive copy of the selected rows
			iSelection = new int[this.m_aiEnclosureTableSelection.length];
			System.arraycopy(this.m_aiEnclosureTableSelection, 0, iSelection, 0, this.m_aiEnclosureTableSelection.length);
		}
		return iSelection;
	}//end of getEnclosureTableSelection(...)

	/**
	 * @param index The 0-based index of the row in the table model 
	 * which is to be obtained.
	 * @return the items describing the row at the indicated index.
	 */
	public ItemDescriptor[] getEnclosureTableRowAt(int index) {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"-> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "getEnclosureTableRowAt",
			new String[] {
				"index"
			}, new Object[] {
				new Integer(index)
			}, TraceUtilVoid.INSTANCE);
		// With a null or empty list the last index is reported as 0, so index 0 passes this bound
		// check even though there is no row.
		int iLastIndex = (this.m_alInstalledEnclosureLocCodes != null)
			&& (this.m_alInstalledEnclosureLocCodes.size() > 0) ? this.m_alInstalledEnclosureLocCodes.size() - 1
			: 0;
		if ((index < 0) || (index > iLastIndex)) {
			StringBuffer sbMsg = new StringBuffer("The input index=");
			sbMsg.append(iLastIndex);
			sbMsg.append(" is not within the bounds [0..");
			sbMsg.append(iLastIndex).append("] of the ");
			sbMsg.append(RVEnclosureBean.ENCLOSURE_TABLE_NAME);
			sbMsg.append(" table.");
		}//end of if((index < 0)||(index > iLastIndex))
		//
		String strEnclosureLocCode = (String) this.m_alInstalledEnclosureLocCodes.get(index);
		String strEnclosureMTMS = (String) this.m_alInstalledEnclosureMTMS.get(index);
		String strEnclosureDesc = this.m_astrInstalledEnclosureTypes[index];
		//
		ItemDescriptor[] aItemDescRow = new ItemDescriptor[3];
		// The row index is appended to each item name so that every cell has a distinct name. For
		// example, row 2 yields "locCode2", "mtms2" and "desc2".
		aItemDescRow[0] = new ItemDescriptor("locCode" + index, strEnclosureLocCode);
		aItemDescRow[1] = new ItemDescriptor("mtms" + index, strEnclosureMTMS);
		aItemDescRow[2] = new ItemDescriptor("desc" + index, strEnclosureDesc);
		//
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<- ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "getEnclosureTableRowAt",
			aItemDescRow);

		return aItemDescRow;
	}//end of getEnclosureTableRowAt(...)

	/**
	 * @return the current number of rows in the table.
	 */
	public int getEnclosureTableRowCount() {
		// A null list counts as zero rows. This is the row count the table uses to bound
		// getEnclosureTableRowAt().
		int iRowCount = this.m_alInstalledEnclosureLocCodes != null ? this.m_alInstalledEnclosureLocCodes.size()
			: 0;
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "getEnclosureTableRowCount",
			new Integer(iRowCount));
		return iRowCount;
	}//end of getEnclosureTableRowCount(...)

	/**
	 * @return the row status of the table, always 3.
	 */
	public int getEnclosureTableRowStatus() {
		// The row status returned is always 3, whatever the table contents.
		return (3);
	}//end of getEnclosureTableRowStatus(...)

	/**
	 * @return an array of the table indexes of the selected rows in the table.
	 */
	public int[] getPendingActionsTableSelection() {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "getPendingActionsTableSelection",
			this.m_aiPendingActionsTableSelection);
		int iSelection[] = null;
		if (this.m_aiPendingActionsTableSelection != null) {
			iSelection = new int[this.m_aiPendingActionsTableSelection.length];
			System.arraycopy(this.m_aiPendingActionsTableSelection, 0, iSelection, 0,
				this.m_aiPendingActionsTableSelection.length);
		}
		return iSelection;
	}//end of getPendingActionsTableSelection(...)

	/**
	 * @param index The 0-based index of the row in the table model which is to 
	 *      be obtained. 0<= index <= (getPendingActionsTableRowCount()-1).
	 * @return the items describing the row at the indicated index.
	 * @throws IllegalUserDataException if the index is out of bounds.
	 */
	public ItemDescriptor[] getPendingActionsTableRowAt(int index) {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"-> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "getPendingActionsTableRowAt",
			new String[] {
				"index"
			}, new Object[] {
				new Integer(index)
			}, TraceUtilVoid.INSTANCE);
		// An empty or null pending list gives a last index of 0, so index 0 is not rejected here.
		// The get() call below then fails on an empty list, or throws NullPointerException on a
		// null list.
		int iLastIndex = (this.m_alPendingEnclosureLocCodes != null)
			&& (this.m_alPendingEnclosureLocCodes.size() > 0) ? this.m_alPendingEnclosureLocCodes.size() - 1
			: 0;
		// An out-of-range index is traced and then rejected with IllegalUserDataException carrying
		// the bounds message. For example, index 5 with 3 pending rows reports the range [0..2].
		if ((index < 0) || (index > iLastIndex)) {
			StringBuffer sbMsg = new StringBuffer("the input index=").append(index);
			sbMsg.append(" is not withing the bounds [0..").append(iLastIndex);
			sbMsg.append("] of the ").append(RVEnclosureBean.PENDING_ACTIONS_TABLE_NAME);
			sbMsg.append(" table.");
			//
			TRACE_UTIL.trace(2, this.getTraceMaskF(),
				"-- ", null, TraceUtilFormat.SINGLE_LINE, sbMsg);
			//
			throw new IllegalUserDataException(sbMsg.toString());
		}//end of if((index < 0)||(index > iLastIndex))
		//
		String strLocCode = (String) this.m_alPendingEnclosureLocCodes.get(index);
		// The description list must be parallel to the pending location code list. Both lists are
		// read at the same index.
		String strDesc = (String) this.m_alPendingEnclosureDescription.get(index);
		//
		ItemDescriptor[] aItemDescriptorRow = new ItemDescriptor[2];
		// A "p" suffix on the name prefix keeps these item names apart from the enclosure table's
		// names. For example, row 0 is "locCodep0", not "locCode0".
		aItemDescriptorRow[0] = new ItemDescriptor("locCodep" + index, strLocCode);
		aItemDescriptorRow[1] = new ItemDescriptor("descp" + index, strDesc);
		//
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<- ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "getPendingActionsTableRowAt",
			aItemDescriptorRow);
		//
		return aItemDescriptorRow;
	}//end of getPendingActionsTableRowAt(...)

	/**
	 * @return the current number of rows in the table.
	 */
	public int getPendingActionsTableRowCount() {
		// A null pending list counts as zero rows, which keeps the table empty before any pending
		// data is set.
		int iRowCount = this.m_alPendingEnclosureLocCodes != null ? this.m_alPendingEnclosureLocCodes.size()
			: 0;
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "getPendingActionsTableRowCount",
			new Integer(iRowCount));
		return iRowCount;
	}//end of getPendingActionsTableRowCount(...)

	/**
	 *@return the row status of the table, always 3.
	 */
	public int getPendingActionsTableRowStatus() {
		return (3);
	}//end of getPendingActionsTableRowStatus(...)

	/**
	 * No application- specific capabilities.
	 */
	public Capabilities getCapabilities() {
		// Returning null means this panel adds no capabilities of its own.
		return null;
	}//end of getCapabilities(...)

	/**
	 * @param astrEnclosureType The types of the installed enclosures
	 */
	public void setInstalledEnclosureTypes(String[] astrEnclosureType) throws IllegalUserDataException {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "setInstalledEnclosureTypes",
			new String[] {
				"astrEnclosureType"
			}, new Object[] {
				astrEnclosureType
			}, TraceUtilVoid.INSTANCE);
		//Make a defensive copy of the array
		this.m_astrInstalledEnclosureTypes = null;
		// A null argument leaves the field null. Any other array is copied, so later changes by
		// the caller do not reach the bean.
		if (astrEnclosureType != null) {
			this.m_astrInstalledEnclosureTypes = new String[astrEnclosureType.length];
			System.arraycopy(astrEnclosureType, 0, this.m_astrInstalledEnclosureTypes, 0, astrEnclosureType.length);
		}
	}//end of setInstalledEnclosureTypes(..)

	/**
	 * @param alEncLocCode The location codes of the installed enclosures
	 */
	public void setInstalledEnclosureLocCodes(ArrayList alEncLocCode) throws IllegalUserDataException {
		//
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "setInstalledEnclosureLocCodes",
			new String[] { "alEncLocCode" }, new Object[] { alEncLocCode }, TraceUtilVoid.INSTANCE);
		//Make a defensive copy of the ArrayList
		this.m_alInstalledEnclosureLocCodes = alEncLocCode != null ? new ArrayList(
			alEncLocCode) : alEncLocCode;
		//
	}//end of setInstalledEnclosureLocCodes(..)

	/**
	 * Set the list of the enclosures MTMS
	 * @param alInstalledEnclosureMTMS the list of the enclosures MTMS
	 */
	public void setInstalledEnclosureMTMS(ArrayList alInstalledEnclosureMTMS) throws IllegalUserDataException {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "setInstalledEnclosureMTMS",
			new String[] { "alInstalledEnclosureMTMS" },
			new Object[] { alInstalledEnclosureMTMS }, TraceUtilVoid.INSTANCE);
		//Make a defensive copy of the ArrayList
		this.m_alInstalledEnclosureMTMS = alInstalledEnclosureMTMS != null ? new ArrayList(
			alInstalledEnclosureMTMS) : alInstalledEnclosureMTMS;

	}//end of setInstalledEnclosureMTMS(...)

	/**
	 * @param alEncLocCodePending The list of pending enclosure location codes to be removed or added 
	 *     (actions either "add" or "remove").
	 */
	public void setPendingEnclosureLocCodes(ArrayList alEncLocCodePending) throws IllegalUserDataException {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "setPendingEnclosureLocCodes",
			new String[] { "alEncLocCodePending" }, new Object[] { alEncLocCodePending },
			TraceUtilVoid.INSTANCE);
		//Make a defensive copy of the ArrayList
		this.m_alPendingEnclosureLocCodes = alEncLocCodePending != null ? new ArrayList(
			alEncLocCodePending) : alEncLocCodePending;
	}//end of setPendingEnclosureLocCodes(..)

	/**
	 * Set the pending enclosures description
	 * @param alEncDescPending The pending enclosure description
	 */
	public void setPendingEnclosureDescription(ArrayList alEncDescPending) throws IllegalUserDataException {
		//trace the call
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.MULTI_LINE, this.getBeanShortName(), "setPendingEnclosureDescription",
			new String[] { "alEncDescPending" }, new Object[] { alEncDescPending },
			TraceUtilVoid.INSTANCE);
		// The list passed in is stored as given, not copied.
		this.m_alPendingEnclosureDescription = alEncDescPending;
	}//end of setPendingEnclosureDescription(..)

	/**
	 * @param strSelectedSystem the name of the selected system
	 */
	public void setSelectedSystem(String strSelectedSystem) throws IllegalUserDataException {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "setSelectedSystem",
			new String[] {
				"strSelectedSystem"
			}, new Object[] {
				strSelectedSystem
			}, TraceUtilVoid.INSTANCE);
		this.m_sSelectedSystem = strSelectedSystem;
	}//end of setSelectedSystem(...)

	/**
	 * @param selected the selections 
	 */
	public void setEnclosureTableSelection(int[] selected) throws IllegalUserDataException {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "setEnclosureTableSelection",
			new String[] {
				"selected"
			}, new Object[] {
				selected
			}, TraceUtilVoid.INSTANCE);
		//Make a defensive copy of the array
		this.m_aiEnclosureTableSelection = null;
		// The selection is copied. A null argument clears the selection, and
		// getSelectedEnclosureLocCodes() then returns an empty list.
		if (selected != null) {
			this.m_aiEnclosureTableSelection = new int[selected.length];
			System.arraycopy(selected, 0, this.m_aiEnclosureTableSelection, 0, selected.length);
		}//end of if(selected != null)
	}//end of setEnclosureTableSelection(...)

	/**
	 * Does nothing; the table is not changed through this method.
	 * 
	 * @param index the index of the row to be changed.
	 * @param items The ItemDescriptor array that specifies the 
	 * data to set in the model.
	 */
	public void setEnclosureTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
	}//end of setEnclosureTableRowAt(...)

	/**
	 * @param selected the selections 
	 */
	public void setPendingActionsTableSelection(int[] selected) throws IllegalUserDataException {
		TRACE_UTIL.traceMethod(1, this.getTraceMaskT(),
			"<> ", TraceUtilFormat.SINGLE_LINE, this.getBeanShortName(), "setPendingActionsTableSelection",
			new String[] {
				"selected"
			}, new Object[] {
				selected
			}, TraceUtilVoid.INSTANCE);
		//Make a defensive copy of the array
		this.m_aiPendingActionsTableSelection = null;
		// The selection is copied. A null argument clears it, which selectionChanged() treats as
		// no selection.
		if (selected != null) {
			this.m_aiPendingActionsTableSelection = new int[selected.length];
			System.arraycopy(selected, 0, this.m_aiPendingActionsTableSelection, 0,
				selected.length);
		}//end of if(selected != null)
	}//end of setPendingActionsTableSelection(...)

	/**
	 * Does nothing; the table is not changed through this method.
	 * 
	 * @param index the index of the row to be changed.
	 * @param items The ItemDescriptor array that specifies the 
	 * data to set in the model.
	 */
	public void setPendingActionsTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
	}//end of setPendingActionsTableRowAt(...)

	/**
	 * Verifies that the user data is correct.  No verification done here.
	 * @throws IllegalUserDataException if the data is not correct.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}//end of verifyChanges()

	/**
	 * Load the data for the panel.
	 */
	public void load() {

		if (1 <= Trace.LEVEL)			
		Trace.trace(this.getTraceMaskT(), "-> " + this.getBeanShortName() + ".load()");

		// A missing system name is replaced with the localized "UNKNOWN" message, which falls back
		// to "Unknown". getSelectedSystem() is therefore non-null after load().
		if (m_sSelectedSystem == null)
			m_sSelectedSystem = HSCResourceBundleUtil.getMessage(
					"SFPResourceBundle", "UNKNOWN", "Unknown");
			
		if (1 <= Trace.LEVEL)
		Trace.trace(this.getTraceMaskT(), "<- " + this.getBeanShortName()	+ ".load()");
		
	}//end of load()

	/**
	 * Save the panels data.
	 */
	public void save() {
	}//end of save()

	/**
	 * Prepare this panel.  Registers this bean as selection listener for both 
	 * tables and disables the action buttons.
	 */
	@Override
	public void prepare() {
		//
		if (1 <= Trace.LEVEL) {
			Trace.trace(this.getTraceMaskT(), "-> " + this.getBeanShortName() + ".prepare()");
			TRACE_UTIL.trace(1, this.getTraceMaskT(),
				"-- ", "this", TraceUtilFormat.MULTI_LINE, this);
		}//end of if(1 <= Trace.LEVEL)
		//
		try {
			//Get the UserTaskManager to refresh the current elements
			UserTaskManager utm = this.getUserTaskManager();
			// Elements are refreshed from the bean before the listeners are added and the buttons
			// are disabled. This way the panel starts from the bean's current data.
			utm.refreshAllElements();
			//Listener for Enclosure's table
			utm.addTaskSelectionListener(this, RVEnclosureBean.ENCLOSURE_TABLE_NAME);
			//Listener for Pending Actions table
			utm.addTaskSelectionListener(this, RVEnclosureBean.PENDING_ACTIONS_TABLE_NAME);
			//
			//Disabled Add button
			utm.setEnabled("AddButton", false);
			//Disable Remove button
			utm.setEnabled("RemoveButton", false);
			//Disable Launch procedure button
			utm.setEnabled("LaunchProcedureButton", false);
			//
		} catch (Exception e) {
			// Any failure while preparing is only traced at level 2 or higher and is not rethrown,
			// so the panel still opens. In that case listeners or button states may not have been
			// set.
			if (2 <= Trace.LEVEL)
				Trace.trace(this.getTraceMaskF(),
					"--" + " unexpected exception during prepare(): "	+ e);
			
		}//end of catch
		if (1 <= Trace.LEVEL)
			Trace.trace(this.getTraceMaskT(), "<- " + this.getBeanShortName()
					+ ".prepare()");

	}//end of prepare()

	/**
	 *  Handle table selections events from either table (Enclosure table or 
	 *   Pending Actions table).
	 * Perform various tasks in response to the event.
	 * @param event
	 *@see TraceInterface
	 *@see TaskSelectionListener
	 */
	public void selectionChanged(TaskSelectionEvent event) {
		//here we do some work: scroll to ensure visible when selections are made in the summary tables
		if (1 <= Trace.LEVEL)
			Trace.trace(this.getTraceMaskT(), "-> " + this.getBeanShortName()+ ".selectionChanged()");
		//
		String selectionTable = event.getElementName();
		// DIAGNOSTIC
		if (2 <= Trace.LEVEL)
			Trace.trace(this.getTraceMaskF(), "--" + " event is from: "	+ selectionTable);
		
		// Get the UserTaskManager
		UserTaskManager utm = this.getUserTaskManager();

		// The user's current table selections must be stored into the bean through the selection
		// setters first. Without this, getSelectedEnclosureLocCodes() and
		// getPendingActionsTableSelection() below would read the selection from before this event.
		utm.storeAllElements();

		// Any event whose element name is not the enclosure table is handled as a pending actions
		// table event. The bean registers for only these two tables in prepare(), so the else
		// branch covers the pending table.
		if (selectionTable.equals(RVEnclosureBean.ENCLOSURE_TABLE_NAME)) {

			// Be sure that the selected index is in view
			ArrayList alSelEncLocCode = this.getSelectedEnclosureLocCodes();

			if (alSelEncLocCode.size() > 0) {
				// The first selected row is scrolled into view. The size check above guarantees
				// that the selection array is non-null and has at least one element.
				utm.ensureIndexIsVisible(RVEnclosureBean.ENCLOSURE_TABLE_NAME,
						m_aiEnclosureTableSelection[0]);
				// Enable the add button
				if (this.m_alPendingEnclosureLocCodes != null) {
					boolean bEnable = false;
					//Make sure that this is not a duplicate selection
					Iterator itEncLocCode = alSelEncLocCode.iterator();
					while (itEncLocCode.hasNext()) {
						String strSelectedEncLocCode = (String) itEncLocCode.next();
						// Add is enabled as soon as one selected location code is not already
						// pending. For example, if the selection is {A, B} and only A is pending,
						// B sets bEnable to true and the loop stops. Add stays disabled only when
						// every selected code is already pending.
						bEnable = !this.m_alPendingEnclosureLocCodes.contains(strSelectedEncLocCode);
						//
						// DIAGNOSTIC
						if (2 <= Trace.LEVEL) {
 // This message is built only when the trace level is 2 or higher, so the extra work is skipped
 // otherwise.
 StringBuffer sbMsg = new StringBuffer(
									"!this.m_alPendingEnclosureLocCodes.contains(\"");
							sbMsg.append(strSelectedEncLocCode).append("\")="); 
							sbMsg.append(bEnable);
							TRACE_UTIL.trace(2, this.getTraceMaskF(),
								"-- ", null, TraceUtilFormat.SINGLE_LINE, sbMsg);

						} // end of if(2 <= Trace.LEVEL)
						// Stopping at the first non-pending code keeps bEnable true. Without the
						// break, a later code that is already pending would set it back to false.
						if (bEnable)
							break;
					}//end of while(itEncLocCode.hasNext())
					utm.setEnabled("AddButton", bEnable);
					//
				} else {
					// When there is no pending list yet, nothing can be a duplicate, so any
					// non-empty selection enables Add.
					utm.setEnabled("AddButton", true);
				}//end of else
			} else {

				utm.setEnabled("AddButton", false);
			}//end of else

		} else {

			// Be sure that the selected index is in view
			int[] selections = getPendingActionsTableSelection();
			// A null selection and an empty selection are treated the same. Both disable Remove.
			if (selections != null && selections.length != 0) {
				utm.ensureIndexIsVisible(
						RVEnclosureBean.PENDING_ACTIONS_TABLE_NAME, selections[0]);
				// Enable the remove and launch procedure buttons
				utm.setEnabled("RemoveButton", true);
				utm.setEnabled("LaunchProcedureButton", true);

			} else {
				// Disable the remove button
				utm.setEnabled("RemoveButton", false);
			} // end of else
		}//end of else

		// The whole bean is dumped after every selection change, for diagnosis at trace level 2.
		TRACE_UTIL.trace(2, this.getTraceMaskF(),
			"-- ", "this", TraceUtilFormat.MULTI_LINE, this);
		if (1 <= Trace.LEVEL)
			Trace.trace(this.getTraceMaskT(), "<- " + this.getBeanShortName()
					+ ".selectionChanged()");

	}//end of selectionChanged(TaskSelectionEvent event)
}//end of RVEnclosureBean
