/*
 * Shows a text-and-graphic panel that pairs the front-door-close image path with its keyed
 * message, and hides Help and Cancel.
 */
package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

public class PBP7IhCloseFrontDoor extends TextAndGraphicDataBean {
    
/**
 * Method to display controls on panel.
 */
public void load() {

	super.load();

	setGraphic("com/ibm/sfp/p/service/images/P7IhFrontDoorClose10.gif");
	setText(getString("_bpa.FrontDoorClose.text"));
	
	hideHelpButton();
	hideCancelButton();
}

}
