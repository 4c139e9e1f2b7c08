/*
 * Panel bean for reporting a problem: it holds the chosen problem type and the description, sets
 * their defaults in load, and reacts to two buttons. Request Service stores the panel's values and
 * posts a tasklet request carrying the event and the bean. Cancel asks for confirmation before
 * closing. Capabilities, verification and save do nothing here.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

public class ReportProblemBean extends PanelBean 
{
    // Define the Trace Names
    private static final String TRACE_MASKT = "JRPPDBNT";

    private static final String TRACE_MASKF = "JRPPDBNF";

    private static final String TRACE_MASKD = "JRPPDBND";
    
    // Panel Element Variables
    private String[] m_sProblemTypeChoiceSelection;

    private String m_sProblemDescriptionEdit;

    public ReportProblemBean() {
    }

    public String[] getProblemTypeChoiceSelection() {
        return m_sProblemTypeChoiceSelection;
    }

    public void setProblemTypeChoiceSelection(String[] selection) throws IllegalUserDataException {
        m_sProblemTypeChoiceSelection = selection;
    }

    public String getProblemDescriptionEdit() {
        return m_sProblemDescriptionEdit;
    }

    public void setProblemDescriptionEdit(String description) throws IllegalUserDataException {
        m_sProblemDescriptionEdit = description;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void save() {
    }

    /**
     * Defaults to a single selected choice, PowerChoice, and an empty description, overwriting any
     * values set before load runs.
     */
    public void load() {
        m_sProblemTypeChoiceSelection = new String[1];
        m_sProblemTypeChoiceSelection[0] = "PowerChoice";
        m_sProblemDescriptionEdit = "";  
    }

    public void panelAction(TaskActionEvent taskaction) {
        Trace.trace(TRACE_MASKT, ">> panelAction: ");

        UserTaskManager utm = (UserTaskManager)taskaction.getSource();
        String elementName = taskaction.getElementName();

        // Element names other than these two buttons fall through with no action.
        if (elementName.equals("RequestServiceButton")) {
            // The panel's current entries are stored first, so the bean posted below holds them.
            getUserTaskManager().storeAllElements();
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData( "event", taskaction );
            request.setData( "bean", this );
            postTaskletRequest( request );
                }
        else
                if (elementName.equals("CancelButton")) {
            // confirm, then close the panel
            try {
                // Answering No throws IllegalUserDataException out of panelAction instead of
                // disposing, and any other answer disposes the panel. An HException from the
                // dialog is only traced, and nothing is disposed.
                LocalizableText ans = CommonMsgApp.showMessageBox(utm,
                        new LocalizableText(BaseTextBundle.getBundleName(), "reptprob.general.title"),
                        new MessageText("com/ibm/hwmca/base/res/message", "HRPP0001"));
                if (ans.equals(CommonMsgApp.NO_BUTTON)) {
                    Trace.trace(TRACE_MASKF, "throw IllegalUserDataException <-- panelAction()");
                    throw new IllegalUserDataException();
                } else {
                    dispose();
                    }
                } catch (HException exc) {
                    Trace.trace(TRACE_MASKT, exc);
                }
        }

        Trace.trace(TRACE_MASKT, "<< panelAction: ");
    }
}
