/*
 * Opens a panel task driven by WCUCommandsTasklet, named by its class name string, and writes any
 * exception handed to logException to the microcode log.
 */
package com.ibm.sfp.ui.sys.service.fdt;

import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class WCUCommandsTask extends PanelTask implements ServiceUtilErrorIds {
  private static final String TRACE_MASKT = "JWCUXTKT";
  private static final String TRACE_MASKF = "JWCUXTKF";
  private static final String TRACE_MASKD = "JWCUXTKD";
  private static String tasklet = "com.ibm.sfp.ui.sys.service.fdt.WCUCommandsTasklet";
  /**
   * Category bytes and component name shared by every entry logException writes.
   */
  private static ClassLogInfo _logInfo = new ClassLogInfo((byte)-88, (byte)-128, "SFPUtilPwr");

  public WCUCommandsTask(PresentationTaskParms p) throws TaskletException {
    super(p, tasklet);
  }

  public void logException(Throwable t) {
    // Entry and exit traces are written only when Trace.LEVEL is at least 1.
    if (1 <= Trace.LEVEL) {
      Trace.trace("JWCUXTKT", "->logException(" + t + ")");
    }

    // Each entry uses ID 115 with the throwable attached.
    AusMicrocodeLog logEvent = new AusMicrocodeLog(_logInfo, (short)115, t);

    logEvent.writeEntry(null);

    if (1 <= Trace.LEVEL)
      Trace.trace("JWCUXTKT", "<-logException");
  }
}
