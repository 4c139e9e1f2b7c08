package com.ibm.sfp.p.panel.repair;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.ui.framework.Capabilities;

// PanelBean for the selection panel of the
// Perform Console Repair Action task.
public class SelectPanelBean extends SynchronousPanelBean
{

	/**
	 * These constant values will be used to send trace to the Trace class.
	 */
	 private static final String TRACE_MASKT = "XRVX007T";
	 private static final String TRACE_MASKF = "XRVX007F";
	 private static final String TRACE_MASKD = "XRVX007D";

	/**
	 * This is a  variable that holds the value of <code>initialized''</code> .
	 */
	private boolean initialized = false;

	/**
	 * This is a  variable that holds the selection of the
	 * radio button group in the panel.
	 */
	 private String[] m_sSelectBGSelection;
	/**
	 * Return the bit group select radio button value.
	 * @return String[].
	 */
	public String[] getSelectBGSelection()
	{
		return m_sSelectBGSelection;
	}
	/**
	 * set the bit group selection value that comes from the panel.
	 */
	public void setSelectBGSelection(String[] selected)
	{
		// The caller's array is kept by reference.
		this.m_sSelectBGSelection = selected;
	}

    /**
    * The modality of this panel cannot be changed.
    *
    * @return com.ibm.ui.framework.Capabilities  return null
    */
	public Capabilities getCapabilities(){ return null; }

	public void verifyChanges()
	{
		// This panel does not need to verify anything.
	}

	public void save()
	{
		// There is nothing to save here,
		// no values need to be set.
	}
	/**
	* Initialize the data for this panel bean.
	*/
	public void load()
	{
		// Defaults are applied only once per bean instance.
		if ( !initialized )
		{
			initialized = true;
			/**
			* Set the default value for the radio buttons to be
			* <code>"Parts were Exchanged"</code>
			*/
			m_sSelectBGSelection = new String[1];
			// Must match the radio button id in the panel definition. Note that it differs from
			// the id used by SelectActionPanelBean.
			m_sSelectBGSelection[0] = "PartsExchangedRB";
 		}
	}
}
