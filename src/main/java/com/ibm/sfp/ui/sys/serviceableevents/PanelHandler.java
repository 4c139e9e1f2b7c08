/*
 * Base handler for requests routed from a MultiPanelTasklet. A disposed or canceled panel is
 * removed and its handler popped from the tasklet's stack. A request carrying problem_key is
 * answered with an update that refreshes the panel, and subclasses inherit this handling.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * This abstract class provides the generic implementation for the
 * sub-panel handlers.
 */

public abstract class PanelHandler 
{

    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";

    /**
     * Common implementation of service() - handle dispose requests
     * or refresh requests
     */

    public void service(PanelTaskletRequest request, PanelTaskletResponse response,
                        MultiPanelTasklet tasklet)
        throws TaskletException
    { 
        Trace.trace(TRACE_MASKT, "->PanelHandler.service()");
        // The panel named by bean_name is disposed before this handler is popped, so the tasklet's
        // next request goes to the handler beneath it.
        if (request.isDisposed() || request.isCanceled()) {
            String beanName = (String)request.getData("bean_name");
            Trace.trace(TRACE_MASKD, "PanelHandler.service() about to dispose " + beanName);
            response.dispose(beanName);
            tasklet.popPanelHandler();
        } else {
            if( request.getData("problem_key") != null ) {
                String problemKey = (String)request.getData("problem_key");
                String beanName = (String)request.getData("bean_name");
                SFPBean bean = (SFPBean)request.getData("bean");
                // The update carries the bean when one is given, and the key otherwise. For
                // example, key K with no bean and bean_name B gives update(B, K); without
                // bean_name the one-argument update is used.
                Object updateData = problemKey;
                if ( bean != null ) {
                    updateData = bean;
                }
                Trace.trace(TRACE_MASKF, "PanelHandler.service() handling refresh request for problem close " +
                            "(key is " + problemKey + " bean is " + beanName + ")" );
                if( beanName != null ) {
                    response.update( beanName, updateData );
                } else {
                    response.update( updateData );
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<-PanelHandler.service()");
    }

}
