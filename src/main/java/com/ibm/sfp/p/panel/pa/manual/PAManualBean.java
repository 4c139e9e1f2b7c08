package com.ibm.sfp.p.panel.pa.manual;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.panel.pa.PAPanelBean;

import java.util.HashMap;

/**
 * Set up a state-dependent manual panel
 */

public class PAManualBean extends PAPanelBean {
	
    /**
     * Constant trace masks for trace statement filtering.
     */
    private static final String    TRACE_MASKT = "XPAMANBT";
    private static final String    TRACE_MASKF = "XPAMANBF";
    private static final String    TRACE_MASKD = "XPAMANBD";

    /**
     * Flag whether the channel is not open
     */
    private boolean notOpen = true;
    
    /**
     * Flag for storing a flag if the channel has any I/O Trace available
     */
    private boolean hasTrace = false;
    
    /**
     * Flag for storing a flag if the channel has any Recovery I/O Trace available
     */
    private boolean hasRecoveryTrace = false;

    /**
     * Flag if the I/O Trace button must be shown or not
     */
    private boolean showTrace    = true;
    
    /**
     * Sets up the constructs which are disabled on this panel.
     */
	public PAManualBean() {
		// These IDs list the buttons that the parent bean turns off on this panel, and they must
		// match the panel's construct names.
		DISABLED_CONSTRUCTS = new String[] {
				"NoServiceButton",
				"DisplayServiceInfoButton",
				"DisplaySenseButon",
				"DetailButton",
				"DeleteButton",
				"RecoveryIOTraceButton"};
	}
	
	/**
     * Adjust buttons according to state of channel & link
     */
    @Override
    public void prepare() {
    	// The parent's preparation runs first, so the state-based settings below override it.
    	super.prepare();
    	// disable/enable the service button
		userTaskManager.setEnabled("IOTraceButton", hasTrace());
		// A service request is allowed only while the channel is not open.
		userTaskManager.setEnabled("RequestServiceButton", isNotOpen());
		// Recovery trace stays disabled whatever hasRecoveryTrace holds.
		userTaskManager.setEnabled("RecoveryIOTraceButton", false);
		
		// When shown, the I/O trace button is still enabled only if a trace exists.
		userTaskManager.setShown("IOTraceButton", isShowTrace());
    }

    /**
     * Sets the hasTrace flag
     * @param trace flag if the channel has a trace
     */
    public void setHasTrace(boolean trace){
    	hasTrace = trace;
    }

    /**
     * Sets the notOpen flag
     * @param notopen flag if the channel is not open
     */
    public void setNotOpen(boolean notopen){
    	notOpen = notopen;
    }
    

    /**
     * @param recTrace the hasRecoveryTrace to set
     */
    public void setHasRecoveryTrace(boolean recTrace) {
    	hasRecoveryTrace = recTrace;
    }

    /**
     * Checks if the channel has trace information
     * @return true if it is the case
     */
    public boolean hasTrace() {
        return hasTrace;
    }

    /**
     * Checks the open status
     * @return notOpen true if the channel is not open, false otherwise
     */
    public boolean isNotOpen() {
        return notOpen;
    }    
    
    /**
     * @return the hasRecoveryTrace
     */
    public boolean hasRecoveryTrace() {
        return hasRecoveryTrace;
    }

    
    /**
     * @return the showTrace
     */
    public boolean isShowTrace() {
        return showTrace;
    }

    /**
     * @param showTrace the showTrace to set
     */
    public void setShowTrace(boolean showTrace) {
        this.showTrace = showTrace;
    }

    /* (non-Javadoc)
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#update(java.lang.Object)
     */
    @Override
	public void update(Object newData) {
        Trace.trace(TRACE_MASKF," received update ");

        // Any non-null value under key "E4" disables the service request, and nothing re-enables
        // it until prepare() runs again. A newData that is not a HashMap throws
        // ClassCastException.
        String b = (String) ((HashMap) newData).get("E4");
        if (b != null){
        	Trace.trace(TRACE_MASKF,"disable the service button");
            userTaskManager.setEnabled("RequestServiceButton", false);
        }
        else {
        	Trace.trace(TRACE_MASKF,"don't disable");        	
        }
    }

}
