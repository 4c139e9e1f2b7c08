/*
 * Builds the error details panel for the ServiceObject selected in a
 * SFPServiceableEventDetailsBean. The constructor rebuilds the problem's event list in the same
 * order as the details bean, primary first and then secondaries. It takes the caption/value panel
 * data of the event at the ServiceObject's index, if that event is a Pel or Sael event. prepare
 * empties TABLE1, fills it with one name/value row per non-empty pairing, and enables SameRefCode
 * only when the parent bean is in manage mode.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.hwmca.xfw.panel.LocalizablePanelValue;
import com.ibm.hwmca.xfw.panel.PanelValue;
import com.ibm.sfp.p.pa.event.CommonDataEvent;
import com.ibm.sfp.p.pa.event.PelDataEvent;
import com.ibm.sfp.p.pa.event.SaelDataEvent;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SFPServiceableEventErrorDetailsBean extends SFPBean {
	/**
	 * The parent details bean; supplies the problem key, the selected ServiceObject and the manage
	 * flag.
	 */
	private SFPServiceableEventDetailsBean bean = null;
	/**
	 * Stays null when no ServiceObject was selected, the index is out of range or the event is of
	 * another type; prepare then leaves TABLE1 empty.
	 */
	private List panelData = null;
	private static final String TRACE_MASKD="JSEVENTD";
	private static final String TRACE_MASKF="JSEVENTF";
	private static final String TRACE_MASKT="JSEVENTT";
	protected static final String DETAILS_TABLE_NAME = "TABLE1";
	public final static String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventErrorDetailsAuiml";
	public final static String PANEL_NAME = "SFPServiceableEventErrorDetails";

	public SFPServiceableEventErrorDetailsBean(SFPServiceableEventDetailsBean bean) throws SFPException {
		super(bean.isManage(), bean.hasWriteAccess());
		Trace.trace(TRACE_MASKT,"-> SFPServiceableEventErrorDetailsBean.c-tor()");
		this.bean = bean;
		ServiceObject serviceObject = bean.getSelectedServiceObject();
		if (serviceObject != null) {
			JournaledProblem problem = SelectServiceableEvent.getProblem(bean.getProblemKey());
			ArrayList events = new ArrayList();
			CommonDataEvent dataEvent = problem.getPrimaryDataEvent();
			if (dataEvent != null) {
				events.add(dataEvent);
			}
			List secDataEvents = problem.getSecondaryDataEventList();
			if (secDataEvents != null) {
				events.addAll(secDataEvents);
			}
			// An index past the end of the rebuilt list leaves panelData null instead of throwing.
			if(serviceObject.index < events.size()) {
				Object event = events.get(serviceObject.index);
				if(event instanceof PelDataEvent){
					PelDataEvent pelEvent = (PelDataEvent) event;
					this.panelData = pelEvent.getPanelData();
				}
				else if (event instanceof SaelDataEvent) {
					SaelDataEvent saelEvent = (SaelDataEvent) event;
					this.panelData = saelEvent.getPanelData();
				}
			}
		}
		Trace.trace(TRACE_MASKT,"<- SFPServiceableEventErrorDetailsBean.c-tor()");
	}
	
	public SFPServiceableEventDetailsBean getDetailsBean() {
		return bean;
	}
	
	private transient ItemDescriptor [] m_idTABLE1;
	private transient ColumnDescriptor [] m_cdTABLE1Structure;
	private int [] m_iTABLE1Selection; // represents the row number.

	public ColumnDescriptor[] getTABLE1RowStructure() {
		return m_cdTABLE1Structure;
	}

	public int getTABLE1RowStatus() {
		return 3;
	}

	public int getTABLE1RowCount() {
		return 0;
	}

	public ItemDescriptor[] getTABLE1RowAt(int row) {
		return m_idTABLE1;
	}

	public void setTABLE1RowAt(int row, ItemDescriptor[] data) throws IllegalUserDataException {
		m_idTABLE1 = data;
	}

	public int[] getTABLE1Selection() {
		return m_iTABLE1Selection;
	}

	public void setTABLE1Selection(int[] rows) throws IllegalUserDataException {
		m_iTABLE1Selection = rows;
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
	@Override
	public void prepare() {
Trace.trace(TRACE_MASKT,"-> SFPServiceableEventErrorDetailsBean.prepare()");		
//		clean existing rows
		try {
			// Removes row 0 until removeRow throws, which is taken to mean the table is empty.
			while (true)
				getUserTaskManager().removeRow(DETAILS_TABLE_NAME,0);
		} catch (Exception e) {
		}
		Locale clientLocale = getUserTaskManager().getLocale();
		ArrayList fieldTableItemDescriptors = new ArrayList();
		if (panelData != null) {
			Iterator iter = panelData.iterator();
			// idx also counts skipped pairings, so item IDs may skip numbers while the positions
			// passed to addRow stay 0 to n-1.
			int idx = 0;
			while (iter.hasNext()) {
				CaptionValuePairing pairing = (CaptionValuePairing) iter.next();
				LocalizableText caption = pairing.getCaption();
				PanelValue value = pairing.getValue();
				if (   caption!=null && value != null  
						 && value.toString() != null && value.toString().length() > 0) {
					ItemDescriptor[] row  = new ItemDescriptor[2];	
					row[0] = new ItemDescriptor(Integer.toString(idx)+ ".FieldName", stripMsgId(caption.toString(clientLocale)));
					// Localized values are used as returned, with no fallback to Locale.US when
					// the lookup yields the bare key; other values are trimmed.
					String valueString = value instanceof LocalizablePanelValue ? 
							((LocalizablePanelValue)value).toString(clientLocale): value.toString().trim();
					row[1] = new ItemDescriptor(Integer.toString(idx)+ ".FieldValue", stripMsgId(valueString));
					fieldTableItemDescriptors.add(row);
				}
				++idx;
			}
		}
		for (int idx = 0; idx < fieldTableItemDescriptors.size(); idx++) {
			getUserTaskManager().addRow(DETAILS_TABLE_NAME, idx, (ItemDescriptor[]) fieldTableItemDescriptors.get(idx));
		}
		getUserTaskManager().setEnabled("SameRefCode",getDetailsBean().isManage());
		setTitle();
 Trace.trace(TRACE_MASKT,"<- SFPServiceableEventErrorDetailsBean.prepare()");
	}
	/**
	 * Returns an array of string representing the current selected field name (#0) and value (#1).
	 * @return an array of string
	 */
	@Override
	public String[] getSelectedFieldNameValue() {
		// Yields two empty strings when no row is selected; otherwise the name and value titles of
		// the first selected row.
		String[] fieldNameValue = {"", ""};
		int [] selections = getUserTaskManager().getSelectedRows(DETAILS_TABLE_NAME);
		if(selections != null && selections.length != 0) {
			int moIdx = selections[0];
			ItemDescriptor [] row = getUserTaskManager().getRow(DETAILS_TABLE_NAME, moIdx);
			fieldNameValue[0] = row[0].getTitle();
			fieldNameValue[1] = row[1].getTitle();
		}
		return fieldNameValue;
	}

	@Override
	public String getPanelName() {
		return PANEL_NAME;
	}

}
