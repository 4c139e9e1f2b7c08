package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Panel asking which CM path to continue with, including the LPM variant.
 */
public class PBP7IhBPAConfirmContinueWithCMLPMPath
											  extends	TextAnd3RadiobuttonGroupDataBean {
									 
/** <h3><font color=#00009c>Instance Variables</font></h3> **/

/**
 * If boolean forMES is true the MES text is shown.
 */
private boolean forMES = false;

/**
 * Constructor.
 * @param forMES	boolean
 */
public PBP7IhBPAConfirmContinueWithCMLPMPath(boolean forMES) { 
	// Fixed at construction, so one instance always shows the same body text on every load.
	this.forMES = forMES;  
}

/**
 * Method to display controls on panel.
 */
public void load() {  
	super.load();

	// Only the non-MES text names the LPM variant; the MES text is the same key the plain CM-path
	// panel uses.
	if (this.forMES) {
		setText(getString("_bpa.P7IhBPAConfirmContinueWithCMPath10ForMES.text"));
	} else {
		setText(getString("_bpa.P7IhBPAConfirmContinueWithCMLPMPath10.text"));
	}
	setButtongroupTitle	   (getString("_bpa.P7IhBPAConfirmCMPath.text"));
	setRadioButton1Title (getString("_bpa.P7IhBPAConfirmCMPath.selection1.text"));
	setRadioButton2Title(getString("_bpa.P7IhBPAConfirmCMPath.selection2.text"));
	setRadioButton3Title(getString("_bpa.P7IhBPAConfirmCMPath.selection3.text"));

	hideCancelButton();
	hideHelpButton();
}

}
