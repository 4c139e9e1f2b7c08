package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;

/**
 * The <code>ChangeInternalCodeApp</code> class implements the main application triggered from the HMC.
 * 
 */
public class ChangeInternalCodeApp extends PanelTask implements PIUpdateErrorIds {

  /** The tracekeys. */
  private static final String TRACE_MASKT = "XUPDCIAT";
  private static final String TRACE_MASKF = "XUPDCIAF";
  private static final String TRACE_MASKD = "XUPDCIAD";

  private static FrameworkClassLogInfo classLogInfo = 
      new FrameworkClassLogInfo ( (byte) 2, "ChangeInternalCodeApp" );
  
  /**
   * Class name of the tasklet driving the panels of this application.
   */
  private static String tasklet = 
                "com.ibm.sfp.updates.ui.ChangeInternalCodeTasklet";
  
  /**
   * Application instantiation, using the Change Internal Code tasklet.
   * 
   * @param presentationTaskParms - to let PanelTask know which task spawned this application
   * 
   * @exception TaskletException when the Change Internal Code tasklet can't be created 
   */
  public ChangeInternalCodeApp(PresentationTaskParms presentationTaskParms) 
        throws TaskletException {
    
    // The tasklet is created from its class name; a failure surfaces as TaskletException and the
    // application is not built.
    super(presentationTaskParms, tasklet);
  }

  /**
   * Standardize the exception handling here so all panels can use the same logger.
   * 
   * @param exc the unknown exception thrown during processing
   */
  public void logException(Throwable exc) {
    Trace.trace(TRACE_MASKT, "-> ChangeInternalCodeApp.logException()");
    Trace.trace(TRACE_MASKT, "   processing exception: " + exc);
    // All panels share this single log code, so their exceptions are recorded uniformly under this
    // class.
    new FrameworkLog(classLogInfo,CHANGE_INTERNAL_APP_MAIN_ERROR, exc).log();
    Trace.trace(TRACE_MASKT, "<- ChangeInternalCodeApp.logException()");
  }
       
}
