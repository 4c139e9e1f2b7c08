/*
 * Panel bean for the call home wizard splash panel that holds a show-again check box value and
 * passes OK and Cancel actions to the tasklet. For OK, or a Cancel raised by the cancel button,
 * panelAction posts a PanelTaskletRequest whose Source is the bean name, Command is the action
 * command and Data is the check box value. A Cancel from any other element only disposes the
 * panel. The load, verify and save hooks do no work beyond tracing, so the check box value reaches
 * the tasklet only through these requests.
 */
package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The panel bean for the call home wizard splash panel.
 *
 */
public class CallHomeWizardSplashPanelBean extends PanelBean implements CallHomeWizardConstants {


	private static final String TRACE_MASKT = "XCWZSPLT";
    private static final String TRACE_MASKF = "XCWZSPLF";
    private static final String TRACE_MASKD = "XCWZSPLD";

    private static final FrameworkClassLogInfo classLogInfo =
            new FrameworkClassLogInfo((byte) 85,
                                      "Wiz-SplBean");

    /**
     * Starts true, so a request posted before setShowAgainCheckBox is ever called reports the box
     * as checked.
     */
    private boolean m_bShowAgainCheckBox=true;
    
	public CallHomeWizardSplashPanelBean() {
		setBeanName("WizardSplashPanel");
        Trace.trace(TRACE_MASKT, "<->CallHomeWizardSplashPanelBean()");
    }
    
    public static void main(String[] args) {
    }
    
    public void panelAction(TaskActionEvent e) {
         
    	String elementName = null;
        String actionCommand = null;
        PanelTaskletRequest request = null;

        Trace.trace(TRACE_MASKT, "->panelAction() : "
                    + "\n\tBean Name     : " + getBeanName()
                    + "\n\tCurrentElement: " + e.getCurrentElement()
                    + "\n\tElementName   : " + e.getElementName()
                    + "\n\tActionCommand : " + e.getActionCommand()
                    );

        elementName = e.getElementName();
        actionCommand = e.getActionCommand();

        // The OK branch depends only on the command, while a CANCEL command is further split by
        // the element that raised it.
        if (actionCommand.equals("CANCEL")) {

			// The request name joins bean name and command, for example WizardSplashPanel.CANCEL
			// with the name set in the constructor.
			if ("CancelButton".equals(elementName)) {

				//send a CANCEL button request to tasklet
				request =
					new PanelTaskletRequest(
						getBeanName() + '.' + e.getActionCommand());

				request.setData("Source", getBeanName());
				request.setData("Command", e.getActionCommand());

				request.setData("Data", isShowAgainCheckBox());
				postTaskletRequest(request);

			} else {
				// cancel not coming from the cancel button,
				// so just dispose..
				dispose();
			}

		} else if (actionCommand.equals("OkButton")) {

			//OK button is pressed

			//send a OK button request to tasklet
        	request =
                new PanelTaskletRequest(getBeanName() + '.' + e.getActionCommand());

        	// The payload matches the cancel path, so the tasklet can tell OK from Cancel only by
        	// Command and by the request name, such as WizardSplashPanel.OkButton.
        	request.setData("Source", getBeanName());
            request.setData("Command", e.getActionCommand());

        	request.setData("Data", isShowAgainCheckBox());
        	postTaskletRequest(request);

        } else {
            Trace.trace(TRACE_MASKF, "Unknown event received in panelAction(...).");
        }
    	
	    Trace.trace(TRACE_MASKT, "<-panelAction(...)");
    	
    }

    /*
     * Methods to implement PanelBean interface
     */
    // return the task capabilities
    public com.ibm.ui.framework.Capabilities getCapabilities() {
    	Trace.trace(TRACE_MASKT, "<->getCapabilities()");
    	// Supplies no capabilities object to the framework.
    	return(null);
    }

    public void load(){
    	Trace.trace(TRACE_MASKT, "<->load()");
    }
    
    public void verifyChanges() throws com.ibm.ui.framework.IllegalUserDataException{
    }
    
    public void save(){
    }
 
    public void setShowAgainCheckBox(boolean b) throws IllegalUserDataException {
    	Trace.trace(TRACE_MASKT, "<->setShowAgainCheckBox("+b+")");
    	// Nothing here throws despite the declared exception, and any boolean is stored as given.
    	m_bShowAgainCheckBox = b;
    }
    /**
     * @return the state of the show again check box.
     */
    public boolean isShowAgainCheckBox() {
    	boolean result = false;
    	result = m_bShowAgainCheckBox;
    	Trace.trace(TRACE_MASKT, "<->isShowAgainCheckBox() returning "+result);
    	return(result);
    }
}
