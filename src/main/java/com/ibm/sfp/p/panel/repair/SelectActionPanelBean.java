package com.ibm.sfp.p.panel.repair;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

// PanelBean for the part number and repair action selection panel of the
// Perform Console Repair Action task.
public class SelectActionPanelBean extends SynchronousPanelBean
{
	/**
	 * These constant values will be used to send trace to the Trace class.
	 */
	 private static final String TRACE_MASKT = "XRVX006T";
	 private static final String TRACE_MASKF = "XRVX006F";
	 private static final String TRACE_MASKD = "XRVX006D";

	/**
	 * This is a  variable that holds the value of <code>initialized''</code> .
	 */
	private boolean initialized = false;
	/**
	 * This is a  variable that holds the value of the
	 * <code>partNumFld</code> input String auxillary data field.
	 * This must correspond to the data field in the panel.
	 */
	 private String m_sPartNumOutput ;
	/**
	 * This is a  variable that holds the value of the
	 * <code>actionsBG</code> input String[] auxillary data field.
	 * This must correspond to the data field in the panel.
	 */
	 private String[]  m_sActionsBGSelection ;


	/**
	 * Return the part number output.
	 * @return String
	 */
	public String getPartNumOutput()
	{
		return m_sPartNumOutput;
	}


	/**
	 * set the part number output.
	 * @param   nValue   the part number.
	 * @exception   com.ibm.ui.framework.IllegalUserDataException
	 */
	public void setPartNumOutput(String nValue)throws IllegalUserDataException
	{
		// The value is stored as given, with no check. Null is accepted despite the declared
		// exception.
		m_sPartNumOutput = nValue;
	}

	 /**
	 * Return the bit group select radio button value.
	 * @return String[].
	 */
	public String[] getActionsBGSelection()
	{
		return m_sActionsBGSelection;
	}

	/**
	 * set the bit group selection value that comes from the panel.
	 */
	public void setActionsBGSelection(String[] selected)
		throws IllegalUserDataException
	{
		// The array reference is stored, not copied, so later changes by the caller show through.
		this.m_sActionsBGSelection = selected;
	}

    /**
    * The modality of this panel cannot be changed.
    *
    * @return com.ibm.ui.framework.Capabilities  return null
    */
    public Capabilities getCapabilities() { return null; }

    /**
    *
    * @exception com.ibm.ui.framework.IllegalUserDataException  No exceptions thrown in this method.
    */
	public void verifyChanges() throws IllegalUserDataException
	{
		// no verification required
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
		// Only the first load sets defaults; reloading must not overwrite user input.
		if ( !initialized )
		{
			initialized = true;
			// set the Part Number field to a blank String
			m_sPartNumOutput = "";
			/**
			* Set the default value for the radio buttons to be
			* <code>"Parts were exchanged"</code>
			*/
			m_sActionsBGSelection = new String[1];
			// This id must match the radio button's name in the panel, or no button starts
			// selected.
			m_sActionsBGSelection[0] = "PartsWereExchangedRB";
		}
	}
}
