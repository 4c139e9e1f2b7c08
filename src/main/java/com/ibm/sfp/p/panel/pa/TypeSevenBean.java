package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;

/**
 * Base class for panels with a customer name and a customer phone entry field<br>
 * and a transmission type group box selection.<br>
 */
public abstract class TypeSevenBean extends PanelBean implements DataBean {

	private static final long serialVersionUID = -1459245048441142976L;

	//field names in panel
	protected String m_sCustomerNameEdit;
	/**
	 * Fields are null until load runs, and load resets them to empty values.
	 */
	protected String m_sCustomerPhoneEdit;
	protected String[] m_sTransmissionTypeGBSelection;

	/**
	 * @return Returns the m_sCustomerNameEdit.
	 */
	public String getCustomerNameEdit() {
		return m_sCustomerNameEdit;
	}

	/**
	 * @param nameedit The m_sCustomerNameEdit to set.
	 */
	public void setCustomerNameEdit(String nameedit) {
		m_sCustomerNameEdit = nameedit;
	}

	/**
	 * @return Returns the m_sCustomerPhoneEdit.
	 */
	public String getCustomerPhoneEdit() {
		return m_sCustomerPhoneEdit;
	}

	/**
	 * @param phoneedit The m_sCustomerPhoneEdit to set.
	 */
	public void setCustomerPhoneEdit(String phoneedit) {
		m_sCustomerPhoneEdit = phoneedit;
	}

	/**
	 * @return Returns the m_sTransmissionTypeGBSelection.
	 */
	public String[] getTransmissionTypeGBSelection() {
		return m_sTransmissionTypeGBSelection;
	}

	/**
	 * @param TransmissionTypeGBSelection The m_sTransmissionTypeGBSelection to set.
	 */
	public void setTransmissionTypeGBSelection(String[] TransmissionTypeGBSelection) {
		// The array is stored as given, not copied, so later changes by the caller show through.
		m_sTransmissionTypeGBSelection = TransmissionTypeGBSelection;
	}

	/**
	 * @return Returns the capabilities for this panel bean.
	 */
	public Capabilities getCapabilities() {

		// Returns null, so the panel gets no capabilities from this bean.
		return null;
	}

	public void verifyChanges() {
	
	}

	public void save() {
	
	}

	/**
	 * Resets to empty strings and an empty selection so getters never return null after load.
	 */
	public void load() {
		m_sCustomerNameEdit = "";
		m_sCustomerPhoneEdit = "";
		m_sTransmissionTypeGBSelection= new String[0];

	}
}
