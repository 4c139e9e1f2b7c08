package com.ibm.sfp.p.panel.pseq.sim;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.sfp.p.panel.pseq.ApplicationAdapter;
import com.ibm.sfp.p.panel.pseq.Context;
import com.ibm.sfp.p.panel.pseq.parse.nodes.NavigationTag;
import com.ibm.sfp.p.panel.pseq.parse.nodes.ObjectInstanceTag;

import java.io.InputStream;

/**
 * Basic interface used to control panel navigation simulation.
 * System specific simulation is implemented by implementing classes.
 */
public interface SimulationController
{
  /*
   * Simulated action on panel display.
   *
   * parentName - panel parent name
   * parentTask - panel parent tasklet name
   * model - the panel model for the panel display
   * data - PMT data bean for the panel execution call
   * tag - the PMT tag object describing this display request
   * context - the current flow execution context
   */
  public String panel (String parentName, String parentTask,
                       PanelModel model, PmDataBean data, NavigationTag tag,
                       Context context);

  /*
   * task - name of the called tasklet
   * appAdapter - used to identify the calling application
   * tag - the current tag being processed
   * context - the current flow execution context
   */
  public String task (String task, ApplicationAdapter appAdapter,
                      NavigationTag tag, Context context);

  /*
   * event - the callback event
   * appAdapter - used to identify the calling application
   */
  public String handleEvent(PanelModel model, String event,
                            ApplicationAdapter appAdapter, NavigationTag tag,
                            Context context, PmDataBean data, String name);

  /*
   * type - type of the object to be created.
   */
  public Object createObject (ObjectInstanceTag tag, String type, Context context)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException;

  /**
   * Tells callers whether the display should visibly mark that the flow is running under
   * simulation rather than against a live system.
   */
  public boolean indicateSimulationVisually();
  /**
   * Loads a resource by path for the simulated flow. Implementations that cannot supply resources
   * may throw UnsupportedOperationException.
   */
  public InputStream getResourceAsStream (String path)
      throws UnsupportedOperationException;
  /**
   * Gives the controller a chance to act on a runtime exception before it goes on. It may rethrow
   * it, or throw UnsupportedOperationException if it does not support this.
   */
  public void prepareException(RuntimeException e)
      throws RuntimeException, UnsupportedOperationException;
}
