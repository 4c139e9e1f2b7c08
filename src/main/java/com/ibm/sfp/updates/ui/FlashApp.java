/*
 * Entry point for the flash side selection task. The constructor passes the presentation
 * parameters and a fixed tasklet class name to the PanelTask constructor. logException records any
 * throwable it receives in the framework log under FLASH_APP_MAIN_ERROR.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;

/**
 * <pre>
 * The PanelTask subsystem for the flash side selection
 * panel.  Set up the parent task and pass it the tasklet string
 * name.
 * </pre>
 */
public class FlashApp extends PanelTask implements PIUpdateErrorIds
{
    /*  Trace Masks    */
    private static final String TRACE_MASKT = "XUPDFSAT";
    private static final String TRACE_MASKF = "XUPDFSAF";
    private static final String TRACE_MASKD = "XUPDFSAD";

    private static FrameworkClassLogInfo    classLogInfo    = new FrameworkClassLogInfo( ( byte ) 2, "FlashApp" );

    /**
     * Fully qualified tasklet class name handed to PanelTask, so it must name an existing class.
     * It holds the same text as FLASH_SIDE_CLASS.
     */
    private static String                   tasklet         = "com.ibm.sfp.updates.ui.FlashTasklet";

    public FlashApp( PresentationTaskParms parms ) throws TaskletException
    {
        super ( parms, tasklet );
    }

    public void logException( Throwable throwable )
    {
        Trace.trace( TRACE_MASKT, "-> FlashApp.logException()" );

        Trace.trace( TRACE_MASKT, "   processing exception: " + throwable );
        // The throwable is only logged and traced, never rethrown.
        new FrameworkLog( classLogInfo, FLASH_APP_MAIN_ERROR, throwable ).log();

        Trace.trace( TRACE_MASKT, "<- FlashApp.logException()" );
    }
}
