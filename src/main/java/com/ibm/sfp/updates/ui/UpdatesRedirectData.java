/*
 * Carries two pieces of update state in one Serializable object: an int of disabled options and a
 * TargetUtilities reference. Each setter overwrites its field and each getter returns it
 * unchanged. Before any setter runs, the options are DISABLE_NONE and the utilities reference is
 * null.
 */
package com.ibm.sfp.updates.ui;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.updates.core.PIUpdateDefines;
import com.ibm.sfp.updates.core.TargetUtilities;

import java.io.Serializable;

/**
 * class UpdatesRedirectData
 * 
 * This class contains update data in a serializable form.
 */
public class UpdatesRedirectData implements Serializable, PIUpdateDefines {
	
	// trace keys
	private static final String TRACE_MASKT = "XUPDURDT";
	private static final String TRACE_MASKF = "XUPDURDF";
	private static final String TRACE_MASKD = "XUPDURDD";
	
	// saves the disabled options
	private int savedDisabledOptions = DISABLE_NONE;
	
	// saves the target utilities
    private TargetUtilities targetUtilities = null;  

    public void setTargetUtilities(TargetUtilities targetUtilities){
    	this.targetUtilities = targetUtilities;
    }
    
    public TargetUtilities getTargetUtilities(){
    	return targetUtilities;
    }
	
	public int getDisabledOptions() {
		Trace.trace(TRACE_MASKD, "<> UpdatesRedirectData.getDisabledOptions()");
		return savedDisabledOptions;
	}

	/**
	 * The int is stored exactly as given, with no check against the defined disable values.
	 */
	public void setDisabledOptions(int disabledOptions) {
		Trace.trace(TRACE_MASKD, "<> UpdatesRedirectData.setDisabledOptions()");
		savedDisabledOptions = disabledOptions;
	}
}
