package com.ibm.sfp.p.panel.repair;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

// PanelBean for the problem status panel of the
// Perform Console Repair Action task.
public class StatusPanelBean  extends SynchronousPanelBean
{

	/**
	 * These constant values will be used to send trace to the Trace class.
	 */
	 private static final String TRACE_MASKT = "XRVX00AT";
	 private static final String TRACE_MASKF = "XRVX00AF";
	 private static final String TRACE_MASKD = "XRVX00AD";
	/**
	 * This is a  variable that holds the value of <code>initialized''</code> .
	 */
	private boolean initialized = false;
	/**
	 * This is a  variable that holds the value of the
	 * problem number input String data field.
	 * This must correspond to the data field in the panel.
	 */
	 private String m_sProbNumOutput ;
	/**
	 * This is a  variable that holds the value of the
	 * <code>statusBG</code> input String[] auxillary data field.
	 * This must correspond to the data field in the panel.
	 */
	 private String[] m_sStatusBGSelection ;


	 /**
	 * Return the problem number output.
	 * @return String
	 */
	public String getProbNumOutput()
	{
		return m_sProbNumOutput;
	}


	/**
	 * set the problem number output.
	 * @param   nValue   the input new problem number
	 * @exception   com.ibm.ui.framework.IllegalUserDataException
	 */
	public void setProbNumOutput(String nValue)throws IllegalUserDataException
	{
		// Stored without validation; an empty string is the default set by load().
		m_sProbNumOutput = nValue;
	}

	/**
	 * Return the bit group selected radio button value.
	 * @return String[]
	 */
	public String[] getStatusBGSelection()
	{
		return m_sStatusBGSelection;
	}

     public Capabilities getCapabilities()
    {
        return null;
    }

	/**
	 * set the bit group selection value that comes from the panel.
	 */
	public void setStatusBGSelection(String[] selected)
		throws IllegalUserDataException
	{
		// The array is kept by reference, not copied.
		this.m_sStatusBGSelection = selected;
	}

    /**
    *
    * @exception com.ibm.ui.framework.IllegalUserDataException  No exceptions thrown in this method.
    */
	public void verifyChanges() throws IllegalUserDataException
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
		if ( !initialized )
		{
			initialized = true;
			// set the Problem Number field to a blank String
			m_sProbNumOutput = "";
			/**
			* Set the default value for the radio buttons to be
			* <code>"Problem Repaired"</code>
			*/
			m_sStatusBGSelection = new String[1];
			// Must match the radio button id in the panel for the default to show.
			m_sStatusBGSelection[0] = "ProblemRepairedRB";
 		}
	}
}
