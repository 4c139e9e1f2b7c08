/*
 * Builds the serviceable event details panel for one journaled problem. The constructor flattens
 * the problem's primary and secondary data events into ServiceObject rows. prepare turns those
 * rows, plus the problem's caption/value panel data, into two framework tables, ManagedObjects and
 * EventDetails, pushing the rows through the UserTaskManager. Selecting a ManagedObjects row calls
 * selectionChanged, which keeps that row's ServiceObject so the error details bean can find the
 * matching event by its index, and toggles the details menu item.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.LocalizablePanelValue;
import com.ibm.hwmca.xfw.panel.PanelValue;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.event.PelDataEvent;
import com.ibm.sfp.p.pa.event.SaelDataEvent;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SFPServiceableEventDetailsBean extends SFPBean implements TaskSelectionListener {
	/**
	 * getProblemKey maps null to an empty string, while prepare builds no rows at all when this is
	 * null.
	 */
	private String problemKey = null;
	private String refCode = null;
	/**
	 * Caption/value pairs of the problem, set only when the problem is a PIProblem; otherwise
	 * null, and the EventDetails table stays empty.
	 */
	private List panelData = null;
	/**
	 * One entry per Pel or Sael event, in event-list order; built once in the constructor and read
	 * by prepare.
	 */
	private ServiceObject [] serviceObjects = null;
	/**
	 * Set by selectionChanged from the first selected ManagedObjects row; null when nothing is
	 * selected.
	 */
	private ServiceObject selectedServiceObject = null;

	private static final String TRACE_MASKD="JSEVENTD";
	private static final String TRACE_MASKF="JSEVENTF";
	private static final String TRACE_MASKT="JSEVENTT";
	
	/**
	 * Cell positions within each ManagedObjects row; each cell's item ID is the row position, a
	 * dot and this number, e.g. row 2's subsystem cell is "2.4".
	 */
	private static final int ENCLOSURE_MTMS_COLUMN = 0;
	private static final int CEC_NAME_COLUMN = 1;
	private static final int REPORTING_SUBSYSTEM_MTMS_COLUMN = 2;
	private static final int PARTITION_ID_COLUMN = 3;
	private static final int SUBSYSTEM_ID_COLUMN = 4;
	private static final int NUM_COLUMNS = 5;
	protected static final String MO_TABLE_NAME = "ManagedObjects";
	protected static final String DETAILS_TABLE_NAME = "EventDetails";

	public final static String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventDetailsAuiml";
	public final static String PANEL_NAME = "SFPServiceableEventDetails";

	public SFPServiceableEventDetailsBean(String problemKey, boolean manage, boolean hasWriteAccess) throws SFPException {
		super(manage,hasWriteAccess);
		Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsBean.c-tor()");
		
		this.problemKey = problemKey;
		JournaledProblem problem = SelectServiceableEvent.getProblem(problemKey);
		if(problem instanceof PIProblem){
			panelData = ((PIProblem) problem).getPanelData();
		}
		refCode = problem.getRefcode();
		// Start at a list of event in the problem and end up with a list of service objects
		ArrayList dataEvents = new ArrayList();
		// The primary event goes first, so it sits at position 0 when present; the error details
		// bean rebuilds the list in the same order to resolve ServiceObject.index.
		CommonDataEvent dataEvent = problem.getPrimaryDataEvent();
		if (dataEvent != null) {
			dataEvents.add(dataEvent);
		}
		List secDataEvents = problem.getSecondaryDataEventList();
		if (secDataEvents != null) {
			dataEvents.addAll(secDataEvents);
		}
		ArrayList serviceObjectList = new ArrayList();
		int size = dataEvents.size();
		// Events of any other type get no ServiceObject, but idx still advances, so index values
		// can have gaps, e.g. events Pel, other, Sael give indexes 0 and 2.
		for(int idx=0;idx <size;idx++){
			Object event = dataEvents.get(idx);
			PASystem system = null;
			ServiceObject so = new ServiceObject();
			if(event instanceof PelDataEvent){
				PelDataEvent pelEvent = (PelDataEvent) event;
				so.enclosureMTMS = "";
				system = pelEvent.getFailingEnclosureSystem();
				// An MTMS of two characters or fewer counts as absent and leaves the empty string,
				// e.g. "AB" stays "".
				if(system != null && system.getMTMS()!=null && system.getMTMS().length()>2){
					String mtms = system.getMTMS();	
					if(mtms != null && mtms.length()>2){
						so.enclosureMTMS = mtms;
					}
				}
				// Pel events supply no partition ID here, so this column is blank for them.
				so.partitionID = "";
				so.reportingSubsystemMTMS = "";
				so.cecName = "";
				system = pelEvent.getReportingSystem();
				if(system != null){
					if(system.getMTMS()!=null && system.getMTMS().length()>2){
						String mtms = system.getMTMS();
						if(mtms != null && mtms.length()>2){
							so.reportingSubsystemMTMS = mtms;
						}
					}
					if(system.getMOSystemName() != null){
					  so.cecName = system.getMOSystemName();
					}
				}
				// Subsystem ID is shown in lowercase hex without padding, e.g. 255 becomes "ff".
				so.subsystemID = Integer.toHexString(pelEvent.getSubsystemID());
				so.index = idx;
				serviceObjectList.add(so);
			}
			else if (event instanceof SaelDataEvent) {
				SaelDataEvent saelEvent = (SaelDataEvent) event;
				so.enclosureMTMS = "";
				system = saelEvent.getFailingEnclosureSystem();
				if(system != null && system.getMTMS()!=null && system.getMTMS().length()>2){
					String mtms = system.getMTMS();	
					if(mtms != null && mtms.length()>2){
						so.enclosureMTMS = mtms;
					}
				}
				// Unlike the Pel branch, the partition ID comes from the event and is stored as
				// returned.
				so.partitionID = saelEvent.getPartitionID();
				so.reportingSubsystemMTMS = "";
				so.cecName = "";
				system = saelEvent.getReportingSystem();
				if(system != null){
					if(system.getMTMS()!=null && system.getMTMS().length()>2){
						String mtms = system.getMTMS();
						if(mtms != null && mtms.length()>2){
							so.reportingSubsystemMTMS = mtms;
						}
					}
					if(system.getMOSystemName() != null){
					  so.cecName = system.getMOSystemName();
					}
				}
				so.subsystemID = Integer.toHexString(saelEvent.getSubsystemID());
				so.index = idx;
				serviceObjectList.add(so);
			}
		}
		serviceObjects = (ServiceObject[]) serviceObjectList.toArray(new ServiceObject[serviceObjectList.size()]);
		Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsBean.c-tor()");
	}
	/**
	 * @return Returns the problemKey.
	 */
	public String getProblemKey() {
		return problemKey == null ? "" : problemKey;
	}
	/**
	 * @return Returns the refCode.
	 */
	public String getRefCode() {
		return refCode == null ? "" : refCode;
	}
	/**
	 * @return Returns the selectedServiceObject.
	 */
	public ServiceObject getSelectedServiceObject() {
		return selectedServiceObject;
	}

	private transient ItemDescriptor [] m_idEventDetails;
	private transient ColumnDescriptor [] m_cdEventDetailsStructure;
	private int [] m_iEventDetailsSelection; // represents the row number.

	/**
	 * Framework table callbacks for EventDetails; they only hold what the framework passes in, and
	 * the displayed rows are loaded in prepare through addRow rather than through these getters.
	 */
	public ColumnDescriptor[] getEventDetailsRowStructure() {
		return m_cdEventDetailsStructure;
	}

	public int getEventDetailsRowStatus() {
		return 3;
	}

	public int getEventDetailsRowCount() {
		return 0;
	}

	public ItemDescriptor[] getEventDetailsRowAt(int row) {
		return m_idEventDetails;
	}

	public void setEventDetailsRowAt(int row, ItemDescriptor[] data) throws IllegalUserDataException {
		m_idEventDetails = data;
	}

	public int[] getEventDetailsSelection() {
		return m_iEventDetailsSelection;
	}

	public void setEventDetailsSelection(int[] rows) throws IllegalUserDataException {
		m_iEventDetailsSelection = rows;
	}
	
	private transient ItemDescriptor [] m_idManagedObjects;
	private transient ColumnDescriptor [] m_cdManagedObjectsStructure;
	private int [] m_iManagedObjectsSelection; // represents the row number.

	public ColumnDescriptor[] getManagedObjectsRowStructure() {
		return m_cdManagedObjectsStructure;
	}

	public int getManagedObjectsRowStatus() {
		return 3;
	}

	public int getManagedObjectsRowCount() {
		return 0;
	}

	public ItemDescriptor[] getManagedObjectsRowAt(int row) {
		return m_idManagedObjects;
	}

	public void setManagedObjectsRowAt(int row, ItemDescriptor[] data) throws IllegalUserDataException {
		m_idManagedObjects = data;
	}

	public int[] getManagedObjectsSelection() {
		return m_iManagedObjectsSelection;
	}

	public void setManagedObjectsSelection(int[] rows) throws IllegalUserDataException {
		m_iManagedObjectsSelection = rows;
	}

	public Capabilities getCapabilities() {
		return null;
	}
	/**
	 * check sanity of data
	 *
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}
	/**
	 * save data
	 */
	public void save() {
	}
	/**
	 * load data
	 */
	public void load() {
	}
	/**
	 * Rebuilds both tables on each call: it builds all row arrays first, then empties and refills
	 * ManagedObjects, then EventDetails, then refreshes the menu state, registers for
	 * ManagedObjects selection events and sets the title.
	 */
	@Override
	public void prepare() {
		Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsBean.prepare()");
		
		UserTaskManager utm = getUserTaskManager();
		Locale clientLocale = utm.getLocale();
		
		ArrayList soItemDescriptors = new ArrayList(serviceObjects.length);
		ArrayList fieldTableItemDescriptors = new ArrayList();
		
		//CEC name, enclosure, reporting subsystem, partition id, subsystem id
		if(problemKey != null){
		    // The row position soIdx is the ServiceObject's array position, not its event index.
		    for(int soIdx = 0; soIdx < serviceObjects.length; soIdx++){
		    	ServiceObject serviceObject = serviceObjects[soIdx];
		    	ItemDescriptor[] row = new ItemDescriptor[NUM_COLUMNS];
				String itemId = String.valueOf(soIdx);
				row[CEC_NAME_COLUMN] = new ItemDescriptor(itemId + "." + String.valueOf(CEC_NAME_COLUMN), serviceObject.cecName);
				row[ENCLOSURE_MTMS_COLUMN] = new ItemDescriptor(itemId + "." + String.valueOf(ENCLOSURE_MTMS_COLUMN), serviceObject.enclosureMTMS);
				row[REPORTING_SUBSYSTEM_MTMS_COLUMN] = new ItemDescriptor(itemId + "." + String.valueOf(REPORTING_SUBSYSTEM_MTMS_COLUMN), serviceObject.reportingSubsystemMTMS);
				row[PARTITION_ID_COLUMN] = new ItemDescriptor(itemId + "." + String.valueOf(PARTITION_ID_COLUMN), serviceObject.partitionID);
				row[SUBSYSTEM_ID_COLUMN] = new ItemDescriptor(itemId + "." + String.valueOf(SUBSYSTEM_ID_COLUMN), serviceObject.subsystemID);
				// The ServiceObject is attached to the CEC name cell, and selectionChanged reads
				// it back from column 1, so the two must change together.
				row[CEC_NAME_COLUMN].setUserObject(serviceObject);
				soItemDescriptors.add(row);
			}
			    
			//Field name and Field value
			if (panelData != null) {
				Iterator iter = panelData.iterator();
				// idx counts every pairing, including skipped ones, so item IDs can skip numbers
				// while table positions stay dense, e.g. keeping pairings 0 and 2 gives rows 0 and
				// 1 with IDs "0.FieldName" and "2.FieldName".
				int idx= 0;
				while (iter.hasNext()) {
					CaptionValuePairing pairing = (CaptionValuePairing) iter.next();
					LocalizableText caption = pairing.getCaption();
					PanelValue value = pairing.getValue();
					// Pairings with no caption, no value or an empty value string are left out.
					if (    caption!=null && value != null  
						 && value.toString() != null && value.toString().length() > 0) {
						ItemDescriptor[] row  = new ItemDescriptor[2];	
						row[0] = new ItemDescriptor(Integer.toString(idx)+ ".FieldName", stripMsgId(caption.toString(clientLocale)));
						String valueString =null;
						if (value instanceof LocalizablePanelValue){
							LocalizablePanelValue lpv = (LocalizablePanelValue)value;
							valueString = lpv.toString(clientLocale);
							if(lpv.getBundleName() != null && lpv.getKey() != null && lpv.getKey().equals(valueString)){
								//localized lookup gave back the bare key, so fall back to English
								valueString = lpv.toString(Locale.US);
							}
						}else{
							// Plain values are trimmed; localized ones are used as returned.
							valueString = value.toString().trim();
						}
						row[1] = new ItemDescriptor(Integer.toString(idx)+ ".FieldValue", stripMsgId(valueString));
						fieldTableItemDescriptors.add(row);
					}
					++idx;
				}
			}
		}
		//remove rows until the table is empty
		try {
			// Removes row 0 repeatedly until removeRow throws; the exception is the only exit from
			// the loop and is taken to mean the table is empty.
			while (true)
				utm.removeRow(MO_TABLE_NAME,0);
		} catch (Exception e) {
		}
		// Rows are added in list order at positions 0 to n-1, the positions selectionChanged uses
		// to read rows back.
		for(int idx = 0; idx < soItemDescriptors.size(); idx ++) {
			utm.addRow(MO_TABLE_NAME, idx, (ItemDescriptor[]) soItemDescriptors.get(idx));
		}
		try {
			while (true)
				utm.removeRow(DETAILS_TABLE_NAME,0);
		} catch (Exception e) {
		}
		 
		 for (int idx = 0; idx < fieldTableItemDescriptors.size(); idx++) {
			 utm.addRow(DETAILS_TABLE_NAME, idx, (ItemDescriptor[]) fieldTableItemDescriptors.get(idx));
		 }
		setButtonAndMenuStates();
		   utm.addTaskSelectionListener(this,MO_TABLE_NAME);
		   setTitle();
Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsBean.prepare()");
	}
	/**
	 * Returns an array of string representing the current selected field name (#0) and value (#1).
	 * @return an array of string
	 */
	@Override
	public String[] getSelectedFieldNameValue() {
		// Returns two empty strings when nothing is selected; with several selected rows, only the
		// first is used, giving the titles of its name and value cells.
		String[] chosen = {"", ""};
		int [] selections = getUserTaskManager().getSelectedRows(DETAILS_TABLE_NAME);
		if(selections != null && selections.length != 0) {
			int moIdx = selections[0];
			ItemDescriptor [] row = getUserTaskManager().getRow(DETAILS_TABLE_NAME, moIdx);
			chosen[0] = row[0].getTitle();
			chosen[1] = row[1].getTitle();
		}
		return chosen;
	}
	

	/**
	 * Enables Include2.MenuDetails2 only while at least one ManagedObjects row is selected; called
	 * from prepare and on each selection change.
	 */
	public void setButtonAndMenuStates() {
		Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsBean.setButtonAndMenuStates()");
		UserTaskManager utm = getUserTaskManager();
        //check if there are selections in the evidence table
        int [] selections = utm.getSelectedRows(MO_TABLE_NAME);
        boolean rowSelected = (selections != null && selections.length>0);
		Trace.trace(TRACE_MASKD, "SFPServiceableEventDetailsBean.setButtonAndMenuStates() error table rowSelected is "+rowSelected);
		utm.setEnabled("Include2.MenuDetails2",rowSelected);
Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsBean.setButtonAndMenuStates()");
	}


	/**
	 * Clears the old choice first so that a deselection leaves selectedServiceObject null, then
	 * takes the ServiceObject from column 1 of the first selected row.
	 */
	public void selectionChanged(TaskSelectionEvent event) {
Trace.trace(TRACE_MASKT,"->SFPServiceableEventDetailsBean.selectionChanged()");
			this.selectedServiceObject = null;
			int [] selections = getUserTaskManager().getSelectedRows(MO_TABLE_NAME);
			if(selections != null && selections.length != 0) {
				int soIdx = selections[0];
				ItemDescriptor [] selected = getUserTaskManager().getRow(MO_TABLE_NAME, soIdx);
				this.selectedServiceObject = (ServiceObject) selected[1].getUserObject();
			}
			setButtonAndMenuStates();
Trace.trace(TRACE_MASKT,"<-SFPServiceableEventDetailsBean.selectionChanged()");
	}
	@Override
	public String getPanelName() {
		return PANEL_NAME;
	}
public void selected(ModelSelectionEvent event) {
throw new UnsupportedOperationException("Not supported yet.");
}
}
