package com.ibm.sfp.p.service.cec.panel;

import com.ibm.sfp.p.service.panel.TextAndGraphicDataBean;

/**
 * Panel bean with a picture and text and no help or cancel button.
 */
public class PBeclipzAddManagedSystem extends TextAndGraphicDataBean {

	@Override
	public void load() {
		super.load();
		// Set the picture.
		setGraphic("com/ibm/sfp/p/service/images/eclipzAddManagedSystem.gif");
		// Set the text for this panel from the resource bundle.
		setText(getString("eclipzAddManagedSystem.text"));
		// Don't show help or cancel buttons
		hideHelpButton();
		// Hiding Cancel means the user can only move forward from this panel.
		hideCancelButton();
	}


}
