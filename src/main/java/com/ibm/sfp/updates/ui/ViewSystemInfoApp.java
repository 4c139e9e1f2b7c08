package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;

/**
 * ViewSystemInfoApp
 *
 * This UI provides the View System Information panel, which
 * contains detail machine information.
 *
 */
public class ViewSystemInfoApp extends PanelTask implements PIUpdateErrorIds {
    
    // trace tags
    private static final String TRACE_MASKT = "XUPDVSAT";
    private static final String TRACE_MASKF = "XUPDVSAF";
    private static final String TRACE_MASKD = "XUPDVSAD";
    
    // task log 
    private static FrameworkClassLogInfo classLogInfo =
    new FrameworkClassLogInfo((byte) 2, "ViewSystemInfoApp");
    
    // tasklet data
    private static String tasklet = 
    		"com.ibm.sfp.updates.ui.ViewSystemInfoTasklet"; 
    
    /**
    * ViewSystemInfoApp
    * Constructs the task using the View System Information tasklet.
    * @param p_Parms
    * @exception TaskletException 
    */
    public ViewSystemInfoApp(PresentationTaskParms p_Parms) throws TaskletException {
        // The static tasklet name selects ViewSystemInfoTasklet as the tasklet driving this task.
        super(p_Parms, tasklet);
    }
    
    /**
     * Log an exception to the error log.
     */
    public void logException(Throwable throwable) {
    
        Trace.trace(TRACE_MASKT, "-> ViewSystemInfoApp.logException()");
        Trace.trace(TRACE_MASKT, "   processing exception: " + throwable);
    
        // Log the exception.
        new FrameworkLog(classLogInfo, (short) -1572, throwable).log();
    
        Trace.trace(TRACE_MASKT, "<- ViewSystemInfoApp.logException()");
    }
}
