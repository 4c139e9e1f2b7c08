/*
 * Task entry point that hands the surveillance settings work to the tasklet class named in the
 * tasklet field, by passing that name to PanelTask. It also owns the shared _logInfo that the
 * tasklet uses for all of its log entries. Its own exceptions are written to that log with code 4.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

public class SFPSettingsTask extends PanelTask implements ServiceUtilErrorIds {

  private static final String TRACE_MASKT = "JSFPSETT";
  private static final String TRACE_MASKF = "JSFPSETF";
  private static final String TRACE_MASKD = "JSFPSETD";

  private static String tasklet = "com.ibm.sfp.ui.sys.serviceableevents.SFPSettingsTasklet"; //$NON-NLS-1$
  
  /**
   * SFPSettingsTasklet also uses this for every AusMicrocodeLog entry, so changing it changes the
   * log identity of both classes.
   */
  static ClassLogInfo _logInfo = new ClassLogInfo((byte) 0xA8, (byte) 0x77, "ConnectionMonitoring"); //$NON-NLS-1$

  public SFPSettingsTask(PresentationTaskParms parms) throws TaskletException {

    super(parms, tasklet);
  }

  /** override to log exceptions to log */
  public void logException(Throwable t) {

    Trace.trace(TRACE_MASKT, "->SFPSettingsTask.logException(" + t + ")");
    (new AusMicrocodeLog(_logInfo, (short) 4, t)).writeEntry(null);
    Trace.trace(TRACE_MASKT, "<-SFPSettingsTask.logException");
  }
}
