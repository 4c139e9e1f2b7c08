package com.ibm.sfp.p.service.io.panel;

import com.ibm.sfp.p.service.io.PIIoConcurrentMaintenance;
import com.ibm.sfp.p.service.panel.TextOnlyDataBean;

import java.util.HashMap;
import java.util.Map;

/* Text-only panel showing the adapter configure directions,
 * with the help and cancel buttons hidden.
 */
 

public class PBAdapterConfigure extends TextOnlyDataBean {


	/**
	 * Constructor (does nothing).
	 */
	public PBAdapterConfigure() {
	}

	/**
	* @see com.ibm.sfp.p.service.panel.TextOnlyDataBean#load
	*/
     @Override
     public void load () {

        // The parent load runs first so the texts set below are not overwritten by it.
        super.load();

        Map dataMap = new HashMap();
        // This map is local and is never attached to the panel, so the entry has no effect on what
        // is shown.
        dataMap.put (PIIoConcurrentMaintenance.VARYONOFF_KEY, PIIoConcurrentMaintenance.VARYONOFF_URL);

        // The panel text comes from a resource key, not from a string in this class.
        setText(getString("AdapterConfigure.text"));

        hideHelpButton();
        hideCancelButton();
    }
}
