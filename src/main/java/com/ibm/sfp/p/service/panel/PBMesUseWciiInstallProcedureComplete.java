/*
 * Shows a graphic, one of two localized texts chosen by the constructor flag, and a two-button
 * radio group. prepare() preselects the second button, and each time the selection is read, Next
 * is disabled while that button is chosen and enabled otherwise. Help and Cancel are hidden and
 * Previous is disabled.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.ui.framework.UserTaskManager;

public class PBMesUseWciiInstallProcedureComplete extends
		TextGraphicAndRadiobuttonGroupDataBean {
	public static final String NO_RADIO_BUTTON = "RadioButton2";
	public static final String NEXT_BUTTON = "ButtonNext";
	private boolean displayAlternativeText = false;
	
	public PBMesUseWciiInstallProcedureComplete() {

	}
	
	public PBMesUseWciiInstallProcedureComplete(boolean displayAlternativeText) {
		this.displayAlternativeText = displayAlternativeText;
	}
	
	@Override
	public void prepare() {
		super.prepare();
		
		UserTaskManager utm = getUserTaskManager();
		if(null!= utm) {
			// Runs only when a task manager is attached; it sets the default to the second button
			// and then refreshes every element.
			setButtongroupSelection(new String[]{NO_RADIO_BUTTON});	
			utm.refreshAllElements();
		}
	}
	
	@Override
	public String[] getButtongroupSelection(){
		UserTaskManager utm = getUserTaskManager();
		
		if(null != utm){
			// Only the first selected entry is checked, and the check ignores case; without a task
			// manager, the selection is returned and Next is left as it is.
			if(m_astrButtongroupSelection[0].equalsIgnoreCase(NO_RADIO_BUTTON))	
				utm.setEnabled(NEXT_BUTTON, false);
			else
				utm.setEnabled(NEXT_BUTTON, true);
		}
		return m_astrButtongroupSelection;
	}

	public void load() {
		super.load();

		setGraphic("com/ibm/sfp/p/service/images/MesUseWciiProcedure.gif");
		if(!displayAlternativeText)
			setText(getString("MesUseWciiInstallProcedureComplete.text")); 
		else
			setText(getString("MesUseWciiInstallProcedureComplete.alt.text")); 
		
		setButtongroupTitle(getString("MesUseWciiInstallProcedureCompleteRBG.title.text"));
		setRadioButton1Title(getString("MesUseWciiInstallProcedureCompleteRBG.button1.text"));
		setRadioButton2Title(getString("MesUseWciiInstallProcedureCompleteRBG.button2.text"));		

		// hide help and cancel, keep previous disabled
		hideHelpButton();
		hideCancelButton();
		disablePreviousButton();
	}

}
