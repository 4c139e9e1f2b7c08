/*
 * Reuses ChangeInternalCodeTasklet unchanged except for busyTitle, which the constructor sets to
 * the system information title from the updates bundle.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

public class ViewSystemInfoTasklet extends ChangeInternalCodeTasklet {
    
    // trace tags
    private static final String TRACE_MASKT = "XUPDVSIT";
    private static final String TRACE_MASKF = "XUPDVSIF";
    private static final String TRACE_MASKD = "XUPDVSID";
    
    /**
     * Because the implicit super() runs first, busyTitle is set only after
     * ChangeInternalCodeTasklet's constructor finishes, so any use of it inside that constructor
     * would see the earlier value.
     */
    public ViewSystemInfoTasklet() {
        Trace.trace(TRACE_MASKT, "-> ViewSystemInfoTasklet constructor");
        // busy title used by ChangeInternalCodeTasklet
        super.busyTitle = 
        new LocalizableText("com.ibm.hsc.common.bundles.UpdatesBundle", 
                            "SYSTEM_INFORMATION_TITLE");		
        Trace.trace(TRACE_MASKT, "<- ViewSystemInfoTasklet constructor");
    }
}
