/*
 * Holds the detailed description lines of one FRU within a problem. The lines are fetched once in
 * the constructor, and prepare joins them into a single localized string that the panel reads
 * through getFRUDescriptionList.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.JournaledProblem;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.Locale;

/**
 * Gets more details about the FRU, to be displayed on the user interface.
 */
public class SFPServiceableEventFRUDescriptionBean extends SFPBean {
	static final String INFO_NAME = "FRUDescription";

	private String m_sFRUDescriptionList;

	/**
	 * Starts as an empty array, so prepare yields an empty string if nothing else is assigned;
	 * replaced by the constructor's lookup result.
	 */
	private LocalizableText[] descriptions = new LocalizableText[0];
	public final static String RESOURCE_NAME = "com.ibm.sfp.ui.sys.serviceableevents.res.SFPServiceableEventFRUDescriptionAuiml";
	public final static String PANEL_NAME = "FRUDescriptionPanel";

	public SFPServiceableEventFRUDescriptionBean(PIFru piFru, String problemKey, boolean manage, boolean writeAccess) 
	throws SFPException {
		super(manage, writeAccess);
		JournaledProblem problem = SelectServiceableEvent.getProblem(problemKey);
		descriptions = SelectServiceableEvent.getDetailedFRUDescription(piFru, problem);
	}
	/**
	 * load data
	 */
	public void load() {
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

	@Override
	public void prepare() {
		StringBuffer buf = new StringBuffer("");
		Locale clientLocale = getUserTaskManager().getLocale();
		// Each description is localized to the client locale, stripped of its message ID and
		// separated by a newline, e.g. three entries a, b and c give "a\nb\nc" with no trailing
		// newline.
		for(int idx = 0; idx<descriptions.length; idx++){
			if(idx > 0){
				buf.append('\n');
			}
			String desc = descriptions[idx].toString(clientLocale);
			desc = stripMsgId(desc);
			buf.append(desc);
		}
		m_sFRUDescriptionList = buf.toString();
		setTitle();
	}

	public Capabilities getCapabilities() {
		return null;
	}
	public String getFRUDescriptionList() {
		return m_sFRUDescriptionList;
	}
	/**
	 * Stores whatever value the framework hands back; the next call to prepare overwrites it.
	 */
	public void setFRUDescriptionList(String s) throws IllegalUserDataException {
		m_sFRUDescriptionList = s;
	}
	@Override
	public String getPanelName() {
		return PANEL_NAME;
	}
}
