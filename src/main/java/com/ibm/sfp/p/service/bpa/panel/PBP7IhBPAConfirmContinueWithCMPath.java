package com.ibm.sfp.p.service.bpa.panel;

import com.ibm.sfp.p.service.panel.TextAnd3RadiobuttonGroupDataBean;

/**
 * Panel asking which CM path to continue with.
 */
public class PBP7IhBPAConfirmContinueWithCMPath
											  extends	TextAnd3RadiobuttonGroupDataBean {
									 
/** <h3><font color=#00009c>Instance Variables</font></h3> **/

/**
 * If boolean forMES is true the MES text is shown.
 */
private boolean forMES = false;

/**
 * Constructor.<br>
 * @param forMES	boolean
 */
public PBP7IhBPAConfirmContinueWithCMPath(boolean forMES) {  
	// Fixed at construction; load reads it each time but nothing here changes it afterward.
	this.forMES = forMES;  
}

/**
 * Method to display controls on panel.
 */
public void load() {  
	super.load();

	// When forMES is true, the text key is identical to the one in the LPM variant, so both panels
	// then look the same.
	if (this.forMES) {
		setText(getString("_bpa.P7IhBPAConfirmContinueWithCMPath10ForMES.text"));
	} else {
		setText(getString("_bpa.P7IhBPAConfirmContinueWithCMPath10.text"));
	}
	setButtongroupTitle	 (getString("_bpa.P7IhBPAConfirmCMPath.text"));
	setRadioButton1Title(getString("_bpa.P7IhBPAConfirmCMPath.selection1.text"));
	setRadioButton2Title(getString("_bpa.P7IhBPAConfirmCMPath.selection2.text"));
	setRadioButton3Title(getString("_bpa.P7IhBPAConfirmCMPath.selection3.text"));

	hideCancelButton();
	hideHelpButton();
}

}
