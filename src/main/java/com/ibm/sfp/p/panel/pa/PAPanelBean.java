package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;

/**
 * The Panel API bean object for basic panels.
 * Constructs can be hidden by listing them in DISABLED_CONSTRUCTS.
 *
 */
public class PAPanelBean extends TypeThreeBean {
	
	/**
	 * Controls Disabled Constructs
	 * 
	 * Override this to disable constructs, which can be any XFramePanel construct
	 * except the ones that contain the <i>m_output</i> fields.
	 */
	protected String[] DISABLED_CONSTRUCTS = null;
                                                       
	/**
	* Array of PAField Ids built from the PAFields used in the constructs.
	*/
	protected static final String[] OUTPUT_FIELD_NAMES =
		{
			"Output0",
			"Output1",
			"Output2",
			"Output3",
			"Output4",
			"Output5",
			"Output6",
			"Output7",
			"Output8",
			"Output9",
			"Output10",
			"Output11" };

	/**
	 * Filled by addProblemData() in call order; prepare() hands the pairings to the output fields
	 * in that order.
	 */
	protected ArrayList problemDataContent = new ArrayList();
	
	protected LocalizableText[] description = null;
	protected LocalizableText[] correctiveAction = null;
	protected LocalizableText[] repairImpact = null;
	
	private static final String TRACE_MASKD = "XPABEAND";	
	
	public void addProblemData(CaptionValuePairing pairing) {
		problemDataContent.add(pairing);
	}
	
	public void setProblemDescription(LocalizableText[] description) {
		this.description = description;
	}
	
	public void setProblemDescription(LocalizableText description) {
		setProblemDescription(new LocalizableText[] {description});
	}
	
	public void setCorrectiveAction(LocalizableText[] correctiveAction) {
		this.correctiveAction = correctiveAction;
	}
	
	public void setCorrectiveAction(LocalizableText correctiveAction) {
		setCorrectiveAction(new LocalizableText[] {correctiveAction});
	}
	
	public void setRepairImpact(LocalizableText[] repairImpact) {
		this.repairImpact = repairImpact;
	}
	
	public void setRepairImpact(LocalizableText repairImpact) {
		setRepairImpact(new LocalizableText[] {repairImpact});
	}
	
	/**
	 * Called (once) before the panels developed from this bean are displayed.
	 * 
	 * Applications should override this if they must modify or validate the values
	 * of the PAFields, modify captions, disable/enable constructs, or create
	 * messages related data.
	 */
	public void prepare() {
		userTaskManager.setCaptionText("TypeThreePanel", new BaseMessageTitle("XPA0001").toString(userTaskManager.getLocale()));
		// Runs without a null check; unlike corrective action and repair impact, the description
		// group is never hidden.
		m_sGroupOutput1 = XFramePanelUtils.concatLocalizableTextObjects(description);
		
		//check if correctiveAction is null or empty
		if (correctiveAction != null && correctiveAction.length > 0) {
			m_sGroupOutput2 = XFramePanelUtils.concatLocalizableTextObjects(correctiveAction);
		} else {
			userTaskManager.setShown(getMountPrefix() + "CorrectiveActionsGB", false);
		}
		if (repairImpact != null) {
			m_sGroupOutput3 = XFramePanelUtils.concatLocalizableTextObjects(repairImpact);
		} else {
			userTaskManager.setShown(getMountPrefix() + "ImpactOfRepairGB", false);
		}
		// Runs after the group visibility settings, so a construct listed in DISABLED_CONSTRUCTS
		// stays hidden even if it has content.
		disableConstructs();
		XFramePanelUtils.loadFieldData(
			getMountPrefix(),
			problemDataContent,
			m_output,
			OUTPUT_FIELD_NAMES,
			userTaskManager);
	}
	/**
	 * Called for any XUButtonPanelBar action and the Help button.
	 * 
	 * Applications should override this to respond to their XUButtonPanelBar.
	 * from the userTaskManager (getUserTaskManager)
	 * The event's action string will be one of:
	 *   "Help" identifies the Help action,
	 *   "XU_..." identifies Defined Buttons: ex.
	 *		XU_PANELBAR_BTN_OK ("OkBtn"), XU_PANELBAR_BTN_CANCEL ("CancelBtn"),
	 *      XU_PANELBAR_BTN_APPLY ("ApplyBtn"), XU_PANELBAR_BTN_RESET ("ResetBtn"),
	 *      XU_PANELBAR_BTN_CLOSE ("CloseBtn"), XU_PANELBAR_BTN_HELP ("HelpBtn")
	 *   other actions imply not on the UserTaskManger's XUButtonPanelBar.
	 */
	public void panelAction(TaskActionEvent event) {
		XFramePanelUtils.handleGenericAction(event, this);
	}
	
	/**
	 * Disables all the disabled constructs.
	 */
	protected void disableConstructs() {
		// A null array disables nothing.
		for (int i = 0; DISABLED_CONSTRUCTS != null && i < DISABLED_CONSTRUCTS.length; i++) {
			userTaskManager.setShown(getMountPrefix() + DISABLED_CONSTRUCTS[i], false);
		}                      
	}
}
