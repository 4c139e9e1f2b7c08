/*
 * Backs a pop-up for changing one existing notification e-mail entry, the edit counterpart of
 * AddAddressBean. The constructor takes the entry being edited as its token, prefills the address
 * through the validating setter and selects RadioButton1 when the entry's call-home-only flag is
 * true, otherwise RadioButton3. On the OK command "Button1", panelAction stores the panel elements
 * and calls close with a ServiceAgentEMailInfoChange pairing the original entry with the new
 * values; "CANCEL" calls dispose. Address validation and its error text come from AddAddressBean.
 */
package com.ibm.sfp.p.sa.tasks;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.HSCLocalizableMsg;
import com.ibm.hsc.iw.WizardPopUpBean;
import com.ibm.hsc.iw.WizardTaskBean;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class EditAddressBean extends WizardPopUpBean implements ServiceAgentConstants {
    

    // Trace request classes maps
    private static final String TRACE_MASKT = "JIWZAABT";
    /**
     * These are the same trace request classes AddAddressBean uses, so both pop-ups trace under
     * one set of masks.
     */
    private static final String TRACE_MASKF = "JIWZAABF";
    private static final String TRACE_MASKD = "JIWZAABD";
    

    /**
     * Entry being edited; it is not modified and is passed as the first argument of the change on
     * OK.
     */
    private ServiceAgentEMailInfo originalInfo;
    private String m_sEMailAddressEdit;    
    private String[]   m_sRadioButtonGroupEditSelection;
    
/**
 * EditAddressBean constructor.
 */
public EditAddressBean(Object token) {
    super();
    setBeanName("com.ibm.sfp.p.sa.tasks.AddAddressBean");
    // The token must be a ServiceAgentEMailInfo; if its address is non-empty and fails
    // validEMailAddress, the setter throws and construction fails.
    this.originalInfo = (ServiceAgentEMailInfo)token;
    this.setEMailAddressEdit(originalInfo.getEMailAddr());
        
    // Example: an entry whose call-home-only flag is true opens with RadioButton1 selected, and
    // one with false opens with RadioButton3, matching how panelAction maps the buttons back.
    if(originalInfo.getOnlyNotifyOfCallHomeEvents() == true) {
    	this.setRadioButtonGroupEditSelection (new String[]{"RadioButton1"});
    } else {
    	this.setRadioButtonGroupEditSelection (new String[]{"RadioButton3"});
    }
    
    Trace.trace(TRACE_MASKT, "<->EditAddressBean(" + token + ")");
}
    
    public static void main(String[] args) {
    }

    
    /**
     * setEMailAddressEdit
     */
    public void setEMailAddressEdit(String eMailAddress) 
        throws IllegalUserDataException
    {
        Trace.trace(TRACE_MASKT, "->setEMailAddressEdit(" + eMailAddress + ")");

        // make sure valid email address
        if (eMailAddress != null) {
            eMailAddress = eMailAddress.trim();
            // Same rules as AddAddressBean.setEMailAddress: blank becomes empty without checking,
            // null stays null, and an invalid non-empty address throws and leaves the old value.
            if (eMailAddress.length() > 0) {
                if (!AddAddressBean.validEMailAddress(eMailAddress)) {
                    throw new IllegalUserDataException(AddAddressBean.BAD_EMAIL_ADDR);
                }
            }
        }
        m_sEMailAddressEdit = eMailAddress;
    }
    
         
    /**
     * getEMailAddressEdit
     */
    public String getEMailAddressEdit() {
        Trace.trace(TRACE_MASKT, "<->getEMailAddressEdit() returning " 
            + m_sEMailAddressEdit);
        return m_sEMailAddressEdit;
    }
   
    
    
   
    
    /**
     * setRadioButtonGroupEditSelection
     */
    public void setRadioButtonGroupEditSelection(String[] selected) 
        throws IllegalUserDataException
    {
        Trace.trace(TRACE_MASKT, "->setRadioButtonGroupEditSelection(" + selected + ")");
        // Stored as given; the constructor always supplies one name, and panelAction acts only on
        // a single-element array.
        m_sRadioButtonGroupEditSelection = selected;
    }

    
    /**
     * getRadioButtonGroupEditSelection
     */
    public String[] getRadioButtonGroupEditSelection() {
        Trace.trace(TRACE_MASKT, "<->getRadioButtonGroupEditSelection() returning " 
            + m_sRadioButtonGroupEditSelection);
        return m_sRadioButtonGroupEditSelection;
    }
    
    
    
    
    
    /**
     * Your task bean should not open any dialogs in this method.
     */
    public void prepare() {
        Trace.trace(TRACE_MASKF, "-> prepare()");

        Trace.trace(TRACE_MASKF, "<- prepare()");
    }
  
    public com.ibm.ui.framework.Capabilities getCapabilities() {
        return null;
    }
    
    /**
     * Your task bean should open dialogs in this method if necessary.
     */
    public void load() {
        // Nothing is reset here, so the values prefilled by the constructor stay on the panel.
        Trace.trace(TRACE_MASKT, "->load()");

    
        Trace.trace(TRACE_MASKT, "<-load()");
    }
       
    public void panelAction(TaskActionEvent event) {
    	String elementName = null;
        String actionCommand = null;
        UserTaskManager utm = null;
        String[] selections = null;
        Trace.trace(TRACE_MASKT, "->panelAction() : " +
                    "\n\tBean Name     : " + getBeanName() +
                    "\n\tCurrentElement: " + event.getCurrentElement() +
                    "\n\tElementName   : " + event.getElementName() +
                    "\n\tActionCommand : " + event.getActionCommand());
        elementName = event.getElementName();
        actionCommand = event.getActionCommand();
        utm = this.getUserTaskManager();
        
        // detect activing OK push button 
        if (actionCommand.equals("Button1")) {
             userTaskManager.storeAllElements();
            // verify that the email address field contains data
            if ((getEMailAddressEdit()) == null || getEMailAddressEdit().length() == 0) {
                // An emptied address keeps the pop-up open with message 0420; any failure to show
                // that box is ignored.
                try {
					showMessageBox(getUserTaskManager(), new LocalizableText("com.ibm.hsc.common.bundles.GuidedSetupWizardText", "ERROR_BOX_LABEL"), 
					            	new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "W", "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages", "0420", null));
				} catch (HException e) {
				}
            } else {
                // exactly one radio button is expected to be selected
                selections = getRadioButtonGroupEditSelection();
                if (null != selections && selections.length == 1) {
                    if ("RadioButton1".equals(selections[0])) {
                    	// originalInfo is passed even when nothing was altered, so pressing OK on
                    	// an unchanged entry still builds a change object.
                    	close(new ServiceAgentEMailInfoChange(originalInfo, new ServiceAgentEMailInfo(getEMailAddressEdit(), true)));
                    }	
                    else if ("RadioButton3".equals(selections[0])) {
                    	close(new ServiceAgentEMailInfoChange(originalInfo, new ServiceAgentEMailInfo(getEMailAddressEdit(), false)));
                    }
                    else {
                        // Unknown selection names are logged with code 2 and the name, a missing
                        // or multiple selection with code 3; both show an internal error and leave
                        // the pop-up open.
                        new AusMicrocodeLog(LOG_INFO, (short) 2, new Exception( selections[0])).writeEntryFromTaskletClient();
                        WizardTaskBean.showNoChoiceMessageBox(getUserTaskManager(),
                                    new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText", "INTERNAL_ERROR_TITLE", null),
                                    new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "W", "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages", "0006", null));
                    }        
                }
                else {
                    new AusMicrocodeLog(LOG_INFO, (short) 3).writeEntryFromTaskletClient();                
                    WizardTaskBean.showNoChoiceMessageBox(getUserTaskManager(),
                                new LocalizableText("com.ibm.hsc.common.bundles.ServiceAgentText", "INTERNAL_ERROR_TITLE", null),
                                new HSCLocalizableMsg(MsgType.ERROR_MESSAGE, "W", "com.ibm.hsc.common.bundles.GuidedSetupWizardMessages", "0006", null));    
                }
            }
        }
        else if (actionCommand.equals("CANCEL")) {
            dispose();
        }
        else {
            Trace.trace(TRACE_MASKF, "Unknown event received in panelAction(...).");
            // Other commands are only traced and logged with code 1.
            new AusMicrocodeLog(LOG_INFO, (short) 1).writeEntryFromTaskletClient();
        }
        Trace.trace(TRACE_MASKT, "<-panelAction(...)");
    }

}
