package com.ibm.sfp.p.panel.repair;

import com.ibm.hwmca.fw.tasklet.SynchronousPanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;

/**
 * <p>
 * This is the ExchLocPanel bean. It holds the data values
 * displayed on the panel.
 */
public class ExchLocPanelBean extends SynchronousPanelBean{

  private static final String TRACE_MASKT = "XRVX002T"; /* %%TraceMask%% */
  private static final String TRACE_MASKF = "XRVX002F"; /* %%TraceMask%% */
  private static final String TRACE_MASKD = "XRVX002D"; /* %%TraceMask%% */

  // control variables used to conduct panel initialization
  private boolean initialized = false;

  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * Serial Number of Machine
   */
  private String m_sSerNumOutput;
  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * Part Number of Machine
   */
  private String m_sPartNumOutput;
  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * EC Number of Machine
   */
  private String m_sECNumOutput;
  /**
   * Text Field.
   * Serial Number of Machine at location
   */
  private String m_sSerNumTextField;
  /**
   * Text Field.
   * Part Number of Machine at location
   */
  private String m_sPartNumTextField;
  /**
   * Text Field.
   * EC Number of Machine at location
   */
  private String m_sECNumTextField;
  /**
   * Output Area. HTML support enabled
   * <h4>Description</h4>
   * Location for which Serial and Part Numbers where taken from
   */
  private String m_sLocationOutput;
  /**
   * Next Button Logic variable
   */
  private boolean greyNext;
  /**
   * Prev Button Logic variable
   */
  private boolean greyPrev;
  /**
   * OK Button Logic variable
   */
  private boolean enableOK;

  /**
   * Get method for m_sSerNumOutput
   * <h4>Description</h4>
   * Serial Number of Machine
   */
  public String getSerNumOutput()
  {
    return( m_sSerNumOutput );
  }

  /**
   * Set method for m_sSerNumOutput
   * <h4>Description</h4>
   * Serial Number of Machine
   */
  public void setSerNumOutput(String value)
  {
    m_sSerNumOutput = value;
    return;
  }

  /**
   * Get method for m_sPartNumOutput
   * <h4>Description</h4>
   * Part Number of Machine
   */
  public String getPartNumOutput()
  {
    return( m_sPartNumOutput );
  }

  /**
   * Set method for m_sPartNumOutput
   * <h4>Description</h4>
   * Part Number of Machine
   */
  public void setPartNumOutput(String value)
  {
    m_sPartNumOutput = value;
    return;
  }

  /**
   * Get method for m_sECNumOutput
   * <h4>Description</h4>
   * EC Number of Machine
   */
  public String getECNumOutput()
  {
    return( m_sECNumOutput );
  }

  /**
   * Set method for m_sECNumOutput
   * <h4>Description</h4>
   * EC Number of Machine
   */
  public void setECNumOutput(String value)
  {
    m_sECNumOutput = value;
    return;
  }

  /**
   * Get method for m_sSerNumTextField
   * <h4>Description</h4>
   * Serial Number of Machine at location
   */
  public String getSerNumTextField()
  {
    return( m_sSerNumTextField );
  }

  /**
   * Set method for m_sSerNumTextField
   * <h4>Description</h4>
   * Serial Number of Machine at location
   */
  public void setSerNumTextField(String value)
  {
    m_sSerNumTextField = value;
    return;
  }

  /**
   * Get method for m_sPartNumTextField
   * <h4>Description</h4>
   * Part Number of Machine at location
   */
  public String getPartNumTextField()
  {
    return( m_sPartNumTextField );
  }

  /**
   * Set method for m_sPartNumTextField
   * <h4>Description</h4>
   * Part Number of Machine at location
   */
  public void setPartNumTextField(String value)
  {
    m_sPartNumTextField = value;
    return;
  }

  /**
   * Get method for m_sECNumTextField
   * <h4>Description</h4>
   * EC Number of Machine at location
   */
  public String getECNumTextField()
  {
    return( m_sECNumTextField );
  }

  /**
   * Set method for m_sECNumTextField
   * <h4>Description</h4>
   * EC Number of Machine at location
   */
  public void setECNumTextField(String value)
  {
    m_sECNumTextField = value;
    return;
  }

  /**
   * Get method for m_sLocationOutput
   * <h4>Description</h4>
   * Location for which Serial and Part Numbers where taken from
   */
  public String getLocationOutput()
  {
    return( m_sLocationOutput );
  }

  /**
   * Set method for m_sLocationOutput
   * <h4>Description</h4>
   * Location for which Serial and Part Numbers where taken from
   */
  public void setLocationOutput(String value)
  {
    m_sLocationOutput = value;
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
      m_sSerNumOutput = "";
      m_sPartNumOutput = "";
      m_sECNumOutput = "";
      m_sSerNumTextField = "";
      m_sPartNumTextField = "";
      m_sECNumTextField = "";
      m_sLocationOutput = "";
      // Button flags start in their default state. Next and Previous are enabled, and OK is
      // disabled until enableOK is called.
      greyNext = false;
      greyPrev = false;
      enableOK = false;
    }
  }

  /**
   * Applies the requested button states to the panel.
   */
  public void prepare()
  {
    // Flags only ever disable buttons here. Once disableNext or disablePrevious has been called,
    // nothing in this bean turns the button back on.
    Trace.trace(TRACE_MASKD,"ExchLocPanelBean prepare called for location:" + getLocationOutput() + " greyNext: " + greyNext + " greyPrev: " + greyPrev);
    if ( greyNext )
    {
     userTaskManager.setEnabled("NextPartButton",false);
    }
    if ( greyPrev )
    {
    userTaskManager.setEnabled("PreviousPartButton",false);
    }
    // OK is greyed by default; it stays enabled only after enableOK has been called.
    if ( !enableOK )
    {
     userTaskManager.setEnabled("OKButton",false);
    }
  }

  /**
   * Records the request only; the button is greyed on the next prepare.
   */
  public void disableNext()
  {
    Trace.trace(TRACE_MASKD,"ExchLocPanelBean disableNext called for location:" + getLocationOutput());
    greyNext = true;
  }

  /**
   * Records the request only; the button is greyed on the next prepare.
   */
  public void disablePrevious()
  {
    Trace.trace(TRACE_MASKD,"ExchLocPanelBean disablePrevious called for location:" + getLocationOutput());
    greyPrev = true;
  }

  /**
   * Lets prepare leave the OK button enabled on the next display.
   */
  public void enableOK()
  {
    Trace.trace(TRACE_MASKD,"ExchLocPanelBean enableOK called for location:" + getLocationOutput());
    enableOK = true;
  }

}
