package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateErrorIds;
import com.ibm.sfp.updates.core.ReadinessResultsBean;
import com.ibm.sfp.updates.core.TargetUtilities;
import com.ibm.sfp.updates.core.TraceUtil;

/**
 * Process the Readiness Check request.
 *
 */
public class ReadinessCheckTasklet extends AbstractManageLICPanel
                                       implements FirmwareUpdateConstants,
                                                  PIUpdateErrorIds {

    /* Trace mask values */
    private static final String TRACE_MASKT = "XUPDRCTT";
    private static final String TRACE_MASKF = "XUPDRCTF";
    private static final String TRACE_MASKD = "XUPDRCTD";

    /**
     * Stays empty until the initial request has resolved the first target, so any trace written
     * before then, or after a failure before that point, carries no MTMS.
     */
    private String traceMTMS = "";


    private static FrameworkClassLogInfo classLogInfo =
            new FrameworkClassLogInfo((byte) 2,
                                      "ReadinessCheckTasklet");

    /**
     * Process a request from the ReadinessCheckApp object.
     *
     * @param request   The request data.
     * @param response  A responses.
     * @throws TaskletException
     */
    public void service(PanelTaskletRequest request,
                        PanelTaskletResponse response)
                                    throws TaskletException {

    	TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> ReadinessCheckTasklet.service()");
        try
        {
            // If the main panel was closed and we have received the event with the
	       // cancelled flag on it, exit the tasklet and terminate.
    	    	if(request.isDisposed() || request.isCanceled())
    	    	{
    	        	// A disposed or canceled request is checked before the initial-request test,
    	        	// so a closing panel never starts a readiness check.
    	        	TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ReadinessCheckTasklet.service()] Terminate task because the main panel is being disposed.");
    	    	    terminateRsp(response,traceMTMS);
    	    	}
            else if(request.isInitialRequest()) {
                Trace.trace(TRACE_MASKF, " [ReadinessCheckTasklet.service()] Handle initial request");

                showBusyDialog(
                		new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "READINESS_CHECK_TITLE") ,
                		new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", "READINESS_CHECK_MESSAGE"));

                PresentationTaskParms ptparm = getPresentationTaskParms();
                ObjectId[] targetIds = ptparm.getTargetIds();

                // The target class is loaded by name at run time, so a missing class throws here
                // and ends up in the catch block below.
                Class tclass = Class.forName("com.ibm.hmc.cv.mom.CvProvidedObject");
                ManagedObject[] targets = (ManagedObject[]) getObjectsForIds(targetIds, tclass);

                // The initial targets must be set before the updates owners and the component list
                // are forced, since those steps work on the utilities' target state.
                targetUtilities.setInitialTargets(targets);

          /* Set up the trace environment, making sure it includes all of the targets */
                TraceUtil.start(TraceUtil.generateMTMSList(targets),
                                             "CupdReadiness",
                                             3);

                // This assumes at least one target; an empty target list throws
                // ArrayIndexOutOfBoundsException, which the catch block turns into an error and
                // termination.
                traceMTMS = TargetUtilities.generateMTMS(targets[0]);

              /* Force the IbmPrimaryUpdatesOwner objects and the Components to be
               * retrieved from the server
               */

                targetUtilities.forceUpdatesOwnerCreation(targets);
                targetUtilities.forceComponentListCreation();

                // The busy dialog is only taken down here, after both retrievals from the server;
                // a failure before this point goes to displayErrorAndTerminate instead.
                destroyBusyDialog();

              /* Pass the operation type and the primary updates owner which is
               * to be performed.
               */
                ReadinessResultsBean readyResults =
                    targetUtilities.performReadinessCheck(false,true, targetUtilities.getUpdatesOwners());

                /* Return the response information to the initial section
                 * of the tasklet so that the appropriate dialogs can be shown.
                 */
                displayReadinessCheckResults(readyResults,true,response);

      			    TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ReadinessCheckTasklet.service()] End of processing.");
    		   }
    		   else {
        			TraceUtil.trace(traceMTMS, TRACE_MASKF, " [ReadinessCheckTasklet.service()] Got to the unreachable else clause!!!");
            }

        }
    	catch(Throwable t) {
            // Every Throwable, including class-loading and indexing failures, is reported under
            // -1628 and the task is ended.
            displayErrorAndTerminate( t,
            					   		READINESS_CHECK_TASKLET_OPERATION_ERROR,
                                        response,
                                        traceMTMS);
        }

    	TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- ReadinessCheckTasklet.service()");
    }

    /**
     * Log the provided exception.
     *
     * @param t      The exception to log.
    */
    @Override
    public void logException(Throwable t) {

    	// Logs under -1627; note that traceMTMS may still be empty if the failure came before the
    	// first target was resolved.
    	TraceUtil.trace(traceMTMS, TRACE_MASKT, "-> ReadinessCheckTasklet.logException()", t);

        // Pass the exception to the FrameworkLog constructor.
        new FrameworkLog(classLogInfo,READINESS_CHECK_TASKLET_MAIN_ERROR,t).log();

  	    TraceUtil.trace(traceMTMS, TRACE_MASKT, "<- ReadinessCheckTasklet.logException()");
    }
}
