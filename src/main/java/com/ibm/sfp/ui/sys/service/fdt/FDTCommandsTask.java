/*
 * Presentation task that opens the FDT commands panel by handing the FDTCommandsTasklet class name
 * to PanelTask. logException records a throwable as a log entry under the class's log info, and
 * traces entry and exit only when the trace level is 1 or more.
 */
package com.ibm.sfp.ui.sys.service.fdt;

import com.ibm.hmc.ui.sys.common.ServiceUtilErrorIds;
import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public class FDTCommandsTask extends PanelTask
   implements ServiceUtilErrorIds
{
  // Trace constants for the component trace
  private static final String TRACE_MASKT = "JPWRXTKT";
  private static final String TRACE_MASKF = "JPWRXTKF";
  private static final String TRACE_MASKD = "JPWRXTKD";

  private static String tasklet = "com.ibm.sfp.ui.sys.service.fdt.FDTCommandsTasklet";

  private static ClassLogInfo _logInfo = new ClassLogInfo((byte) -88, (byte) -128, "SFPUtilPwr");

  public FDTCommandsTask(PresentationTaskParms parms)
    throws TaskletException
  {
    // The tasklet class is given by name, so renaming or moving FDTCommandsTasklet requires
    // changing the tasklet field.
    super(parms, tasklet);
  }

  public void logException(Throwable t)
  {
      if (1 <= Trace.LEVEL)
        Trace.trace("JPWRXTKT", "->logException(" + t + ")");
      // The entry is written with a null argument, right after the entry trace and before the exit
      // trace.
      new AusMicrocodeLog(_logInfo, (short) 115, t).writeEntry(null);
      if (1 <= Trace.LEVEL)
        Trace.trace("JPWRXTKT", "<-logException");
  }
}
