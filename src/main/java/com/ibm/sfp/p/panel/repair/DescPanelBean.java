package com.ibm.sfp.p.panel.repair;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.ui.framework.Capabilities;

/**
 * <p>
 * This is the DescPanel bean. It holds the data values
 * displayed on the panel.
 */
public class DescPanelBean extends SynchronousPanelBean{

  private static final String TRACE_MASKT = "XRVX001T"; /* %%TraceMask%% */
  private static final String TRACE_MASKF = "XRVX001F"; /* %%TraceMask%% */
  private static final String TRACE_MASKD = "XRVX001D"; /* %%TraceMask%% */

  // control variables used to conduct panel initialization
  private boolean initialized = false;

  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * Description of problem to be resolved
   */
  private String m_sDescription;
  /**
   * Get method for m_sDescription
   * <h4>Description</h4>
   * Description of problem to be resolved
   */
  public String getDescription()
  {
    return( m_sDescription );
  }
  /**
   * Set method for m_sDescription
   * <h4>Description</h4>
   * Description of problem to be resolved
   */
  public void setDescription(String value)
  {
    m_sDescription = value;
    return;
  }

  /**
   * Gets capabilities for this bean.
   */
  public Capabilities getCapabilities()
  {
      // This bean supplies no capabilities.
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
      // Set first so a later load keeps whatever description was set between displays.
      initialized = true; // set complete for first time init
      m_sDescription = "";
    }
  }


  /**
   * Update method, passed another DescPanelBean.
   * We copy its data into ourself and then bring the window current
   */
  public void update( Object newData)
  {
    // Throws ClassCastException if newData is not a DescPanelBean. The description is copied
    // before the refresh so the refreshed window shows the new value.
    DescPanelBean updated = (DescPanelBean) newData;
    setDescription( updated.getDescription() );

    // bring the window current
    userTaskManager.refreshAllElements();
  }

}
