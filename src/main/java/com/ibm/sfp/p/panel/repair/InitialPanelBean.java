package com.ibm.sfp.p.panel.repair;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.ui.framework.Capabilities;

/**
 * <p>
 * This is the InitialPanel bean. It holds the data values
 * displayed on the panel.
 */
public class InitialPanelBean extends SynchronousPanelBean{

  private static final String TRACE_MASKT = "XRVX003T"; /* %%TraceMask%% */
  private static final String TRACE_MASKF = "XRVX003F"; /* %%TraceMask%% */
  private static final String TRACE_MASKD = "XRVX003D"; /* %%TraceMask%% */

  // control variables used to conduct panel initialization
  private boolean initialized = false;

  /**
   * Set to empty in load and not read anywhere in this bean.
   */
  private String m_sRepairProblemRB;

  /**
   * Radio Button Group for:
   * <h4>Description</h4>
   * Top level options
   */
  private String[] m_sOptionsBGSelection;
  /**
   * Get method for m_sOptionsBGSelection
   * <h4>Description</h4>
   * Top level options
   */
  public String[] getOptionsBGSelection()
  {
    return( m_sOptionsBGSelection );
  }
  /**
   * Set method for m_sOptionsBGSelection
   * <h4>Description</h4>
   * Top level options
   */
  public void setOptionsBGSelection(String[] value)
  {
    m_sOptionsBGSelection = value;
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
      // Preselects the RepairProblemRB option as the single selected radio button on first
      // display.
      m_sOptionsBGSelection = new String[1];
      m_sOptionsBGSelection[0] = "RepairProblemRB";
      m_sRepairProblemRB = "";
    }
  }

}
