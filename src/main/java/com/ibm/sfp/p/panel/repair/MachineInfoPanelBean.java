package com.ibm.sfp.p.panel.repair;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * <p>
 * This is the MachineInfoPanel bean. It holds the data values
 * displayed on the panel.
 */
public class MachineInfoPanelBean extends SynchronousPanelBean{

  private static final String TRACE_MASKT = "XRVX004T"; /* %%TraceMask%% */
  private static final String TRACE_MASKF = "XRVX004F"; /* %%TraceMask%% */
  private static final String TRACE_MASKD = "XRVX004D"; /* %%TraceMask%% */

  // control variables used to conduct panel initialization
  private boolean initialized = false;

  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * System Name
   */
  private String m_sSystemNameOutput;
  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * Machine Type
   */
  private String m_sMachineTypeOutput;
  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * Machine Model
   */
  private String m_sMachineModelOutput;
  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * Serial Number of Machine
   */
  private String m_sMachineSerialNumberOutput;
  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * PMH of the Machine
   */
  private String m_sMachinePMHOutput;

  /**
   * Get method for m_sSystemNameOutput
   * <h4>Description</h4>
   * System Name
   */
  public String getSystemNameOutput()
  {
    return( m_sSystemNameOutput );
  }

  /**
   * Set method for m_sSystemNameOutput
   * <h4>Description</h4>
   * System Name
   */
  public void setSystemNameOutput(String value)
                   throws IllegalUserDataException
  {
    // Declares IllegalUserDataException but stores any value, including null, unchecked.
    m_sSystemNameOutput = value;
    return;
  }

  /**
   * Get method for m_sMachineTypeOutput
   * <h4>Description</h4>
   * Machine Type
   */
  public String getMachineTypeOutput()
  {
    return( m_sMachineTypeOutput );
  }

  /**
   * Set method for m_sMachineTypeOutput
   * <h4>Description</h4>
   * Machine Type
   */
  public void setMachineTypeOutput(String value)
                   throws IllegalUserDataException
  {
    m_sMachineTypeOutput = value;
    return;
  }

  /**
   * Get method for m_sMachineModelOutput
   * <h4>Description</h4>
   * Machine Model
   */
  public String getMachineModelOutput()
  {
    return( m_sMachineModelOutput );
  }

  /**
   * Set method for m_sMachineModelOutput
   * <h4>Description</h4>
   * Machine Model
   */
  public void setMachineModelOutput(String value)
                   throws IllegalUserDataException
  {
    m_sMachineModelOutput = value;
    return;
  }

  /**
   * Get method for m_sMachineSerialNumberOutput
   * <h4>Description</h4>
   * Serial Number of Machine
   */
  public String getMachineSerialNumberOutput()
  {
    return( m_sMachineSerialNumberOutput );
  }

  /**
   * Set method for m_sMachineSerialNumberOutput
   * <h4>Description</h4>
   * Serial Number of Machine
   */
  public void setMachineSerialNumberOutput(String value)
                   throws IllegalUserDataException
  {
    m_sMachineSerialNumberOutput = value;
    return;
  }

  /**
   * Get method for m_sMachinePMHOutput
   * <h4>Description</h4>
   * PMH of the Machine
   */
  public String getMachinePMHOutput()
  {
    return( m_sMachinePMHOutput );
  }

  /**
   * Set method for m_sMachinePMHOutput
   * <h4>Description</h4>
   * PMH of the Machine
   */
  public void setMachinePMHOutput(String value)
                   throws IllegalUserDataException
  {
    m_sMachinePMHOutput = value;
    return;
  }

  /**
   * Gets capabilities for this bean.
   */
  public Capabilities getCapabilities()
  {
      return null;
  }

  /**
   * Verifies the data in this bean; there is nothing to check.
   */
  public void verifyChanges()
         throws IllegalUserDataException
  {
  }


  /**
   * Saves data in this bean; there is nothing to save.
   */
  public void save() {
  }


  /**
   * Initializes the panel data on the first load.
   */
  public void load()
  {
    // avoid panel re-initialization if being re-displayed
    if (!initialized)
    {
      initialized = true; // set complete for first time init
      // Output fields start empty rather than null, so the panel shows blanks until they are
      // filled in.
      m_sSystemNameOutput = "";
      m_sMachineTypeOutput = "";
      m_sMachineModelOutput = "";
      m_sMachineSerialNumberOutput = "";
      m_sMachinePMHOutput = "";
    }
  }

}
