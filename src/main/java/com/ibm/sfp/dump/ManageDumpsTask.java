package com.ibm.sfp.dump;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hwmca.fw.log.ClassLogInfo;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

public class ManageDumpsTask extends PanelTask
{
    /**
     * The byte values identify this component to the microcode log; they must stay as they are for
     * log entries to be grouped consistently.
     */
    private static ClassLogInfo _logInfo = 
		new ClassLogInfo((byte) -88, (byte) -128, "SFPUtilDump");

    private static final String TASKLET_MANAGE_DUMPS = 
    		"com.ibm.sfp.dump.ManageDumpsTasklet";

/**
 * Construct a ManageDumpsTask, passing the PresentationTaskParms and
 * the name of the tasklet class to the superclass PanelTask.
 */
public ManageDumpsTask(PresentationTaskParms parms)
throws TaskletException
{
   super(parms,TASKLET_MANAGE_DUMPS);
}

    /**
     *  Logs the exception.
     *  @param throwable The exception to log.
     */
    public void logException(Throwable throwable) 
    {
        Trace.trace("JDMPTSKT", "-> logException(" + throwable + ")");
        
        // Create message object and pass to DumpUtils to do logging
        AusMicrocodeLog _log = 
        	new AusMicrocodeLog(_logInfo,
                                (short) 39,
                                throwable);
        // No second argument is supplied to the log call.
        DumpUtils.logEntry(_log, null);
        
        Trace.trace("JDMPTSKT", "<- logException()");
    }

}
