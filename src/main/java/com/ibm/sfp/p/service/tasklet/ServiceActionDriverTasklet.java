package com.ibm.sfp.p.service.tasklet;

import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.service.panel.RVUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * The repair driver: the tasklet every repair, part-replacement, install and power launch is
 * redirected or delegated to (RV_TASKLET of the panel tasklets, the serviceable-event repair
 * button). It takes the launch parameters (rvType, SYSTEM_MTMS, LOCATIONS, FRU_IDS,
 * problemNumber, analyzingMTMS, uniqueProblemID) as its redirect data, works on its own copy of
 * them, and runs the service action through RepairAndVerifyEntry on the synchronous GUI wrapper
 * of RepairAndVerifyTasklet. A launch without a service action type ends at once with a message.
 */
public class ServiceActionDriverTasklet extends RepairAndVerifyTasklet
{
    private static final String TRACE_MASKT = "XRVR&V_T";

    private Map launchData = null;

    /**
     * A copy of the caller's parameters, so that what the service action adds (the display handle,
     * the problem monitor, the trace) stays out of the launching tasklet's map.
     */
    public synchronized Object getRedirectData()
    {
        // The copy is made once and kept, so everything the service action adds stays in this map
        // for later calls. Redirect data that is not a Map gives an empty map.
        if (launchData == null) {
            Object data = super.getRedirectData();
            launchData = (data instanceof Map) ? new HashMap((Map) data) : new HashMap();
        }
        return launchData;
    }

    public void businessLogic()
    {
        Map data = (Map) getRedirectData();
        Trace.trace(TRACE_MASKT, "-> ServiceActionDriverTasklet.businessLogic rvType=" + data.get("rvType"));
        // Without a service action type there is nothing to run. The tasklet ends unsuccessfully
        // even when the message box itself fails.
        if (data.get("rvType") == null) {
            try {
                showMessageBox(true, new LocalizableText(RVUtility.getString("ServiceActionDriver.title")),
                               new MessageText(RVUtility.BUNDLE_NAME, "ServiceActionDriver.noServiceActionType"));
            } catch (TaskletException e) {
                logException(e);
            }
            terminate(false);
            // Returning here keeps the parent's business logic from running with no type.
            return;
        }
        super.businessLogic();
        Trace.trace(TRACE_MASKT, "<- ServiceActionDriverTasklet.businessLogic");
    }
}
