package com.ibm.sfp.p.wizard.callhome;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * WizardServiceAgreementBean shows the service agreement in the call home
 * wizard and checks that the user accepted it before moving on.
 */
public class WizardServiceAgreementBean
                extends PanelBean
                implements CallHomeWizardConstants
{
    /**
     * Define trace mask.
     */
    private static final String TRACE_MASKT = "XCWZSABT";
    private static final String TRACE_MASKF = "XCWZSABF";
    private static final String TRACE_MASKD = "XCWZSABD";

    /**
     * Class Logging object
     */
    private static final FrameworkClassLogInfo classLogInfo =
                    new FrameworkClassLogInfo((byte)85,
                                              "Wiz-SAgrBean");

    private LocalizableText agreementText = null;

    /**
     * Starts false, so pressing Next with no radio button chosen raises the not-accepted error; it
     * keeps its last value when a later Next arrives with an empty selection.
     */
    private boolean userAcceptedAgreement = false;

    // position of this panel within the wizard
    private int wizardPosition = -1;

    private CallHomeWizardBean frameBean = null;


    /**
     * The owning wizard frame is kept so validation can compare its current position with this
     * panel's and report errors against this position.
     */
    public WizardServiceAgreementBean(CallHomeWizardBean inWizardFrameBean,
                                      int position)
    {
        super();
        setBeanName("WizardServiceAgreementBean"); //$NON-NLS-1$
        frameBean = inWizardFrameBean;
        wizardPosition = position;
        Trace.trace(TRACE_MASKT, "<> CallHomeServersBean()"); //$NON-NLS-1$
    }

    /**
     * Set the text field of this bean.
     */
    public void setText(String s)
                    throws IllegalUserDataException
    {
        Trace.trace(TRACE_MASKT, "-> setText()"); //$NON-NLS-1$
        m_sText = s;
        Trace.trace(TRACE_MASKT, "<- setText()"); //$NON-NLS-1$
    }

        private String m_sText;

    /**
     * Return current text.
     * @return m_sText String field of this bean.
     */
    public String getText()
    {
        Trace.trace(TRACE_MASKT, "<> getText()"); //$NON-NLS-1$
        return m_sText;
    }

    // String array to hold the selection buttons for this panel
    private String[] m_sSelectionButtonsSelection = {};

    /**
     * Set values of members that are managed of a List of Strings.
     */
    public void setSelectionButtonsSelection(String[] selected)
                    throws IllegalUserDataException
    {
        // An empty array is allowed and only changes the trace text; a null array would fail on
        // the length check.
        if (selected.length >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> setSelectionButtonsSelection(" + //$NON-NLS-1$
                        selected[0] + ")"); //$NON-NLS-1$
        }
        else
        {
            Trace.trace(TRACE_MASKT, "-> setSelectionButtonsSelection(none)"); //$NON-NLS-1$
        }
        // The array is stored as passed, so later changes by the caller show through
        // getSelectionButtonsSelection().
        m_sSelectionButtonsSelection = selected;
        Trace.trace(TRACE_MASKT, "<- setSelectionButtonsSelection()"); //$NON-NLS-1$
    } // end setSelectionButtonsSelection()

    /**
     * Retrieve values of members that are managed on a List of Strings.
     */
    public String[] getSelectionButtonsSelection()
    {
        // The field starts as an empty array, never null here unless a caller set null, so index 0
        // is read only when at least one entry exists.
        if (m_sSelectionButtonsSelection.length >= 1)
        {
            Trace.trace(TRACE_MASKT, "<> getSelectionButtonsSelection() " + //$NON-NLS-1$
                        m_sSelectionButtonsSelection[0]);
        }
        else
        {
            Trace.trace(TRACE_MASKT, "<> getSelectionButtonsSelection() none"); //$NON-NLS-1$
        }
        return (m_sSelectionButtonsSelection);
    } // end getSelectionButtonsSelection()



    /**
     * Retrieve the set of Capabilities supported by this PanelBean.
     * <br>See Also: <i>Capabilities</i>
     */
    public Capabilities getCapabilities()
    {
        Trace.trace(TRACE_MASKT, "<> getCapabilities()"); //$NON-NLS-1$
        return (null);
    } // end getCapabilities()


    /**
     * Verify that all changes are valid.
     *
     * Always successful, since settings of bean not user changeable.
     */
    public void verifyChanges()
                    throws IllegalUserDataException
    {
        Trace.trace(TRACE_MASKT, "-> verifyChanges()"); //$NON-NLS-1$
        Trace.trace(TRACE_MASKT, "<- verifyChanges()"); //$NON-NLS-1$
    }



    /**
     * This method initializes the datafields with persistent data.
     */
    public void load()
    {
        Trace.trace(TRACE_MASKT, "-> load()"); //$NON-NLS-1$
        // Clears the text; prepare() refills it from the agreement text before display.
        m_sText = ""; //$NON-NLS-1$
        Trace.trace(TRACE_MASKT, "<- load()"); //$NON-NLS-1$
    } // end load()



    public void save()
    {
        Trace.trace(TRACE_MASKT, "-> save()"); //$NON-NLS-1$
        Trace.trace(TRACE_MASKT, "<- save()"); //$NON-NLS-1$
    } // end save()

    /**
     * A null text fails in the trace call before anything is stored, so the field is never reset
     * to null through this method.
     */
    public void setAgreementText(LocalizableText text)
    {
        Trace.trace(TRACE_MASKT, "<> setAgreementText(" +
                                 text.getBundleName() + ")");
        agreementText = text;
    } // end setAgreementText

    /**
     * prepare the bean for user display.
     */
    @Override
    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> prepare()");

        // Passing true copies the agreement text into the text field; without it the panel would
        // show whatever load() or setText() left.
        updateDataBeanInfo(true);

        /*
         * other UTM updates
         */
        updateUTMElements();
        Trace.trace(TRACE_MASKT, "<- prepare()");
    }

    /**
     * parentalAction() - MANDATORY METHOD
     *   The parent bean informs this bean of any user actions.
     */
    public void parentalAction(TaskActionEvent actionEvent, PanelBean sourceBean)
    {
        Trace.trace(TRACE_MASKT, "-> parentalAction(" + actionEvent + ")");

        try
        {

            String command = actionEvent.getActionCommand();
            if (command == null)
                command = ""; //$NON-NLS-1$

            Trace.trace(TRACE_MASKF, "command=" + command);

            // A missing command was turned into the empty string above, so this branch also covers
            // null.
            if (command.equals(""))
            {
                Trace.trace(TRACE_MASKF, "Unspecified command");
            }
            else if (command.endsWith("WIZARD_NEXT"))
            {
                Trace.trace(TRACE_MASKF, "Command_ParentalValidate entered");
                // Here only an entry ending in "AcceptRadioButton" counts as acceptance; any other
                // selection means declined.
                if (m_sSelectionButtonsSelection.length >= 1)
                {
                    if (m_sSelectionButtonsSelection[0].trim().
                                    endsWith("AcceptRadioButton")) // $NON-NLS-1$
                    {
                        userAcceptedAgreement = true;
                    }
                    else
                    {
                        userAcceptedAgreement = false;
                    }
                }
                // Next is broadcast to every panel, so only the panel at the wizard's current
                // position may raise its error.
                if (frameBean.getCurrentPosition() == wizardPosition)
                {
                    if (userAcceptedAgreement == false)
                    {
                        Trace.trace(TRACE_MASKF, "Service Agreement is not accepted, " +
                                                 "issue an error");
                        String msgSubKey = "SERVICE_AGREEMENT_NOT_ACCEPTED";
                        LocalizableText errorTitle = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs",
                                        msgSubKey + ".TITLE"); //$NON-NLS-1$
                        MessageText errorMessage =
                                        new MessageText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs",
                                                        msgSubKey + ".MSG", //$NON-NLS-1$
                                                        null);
                        // The title and message use the same subkey with ".TITLE" and ".MSG"
                        // suffixes, so both resource entries must exist.
                        frameBean.setValidationError(wizardPosition,
                                                     errorTitle,
                                                     errorMessage);
                    }
                }
            }
            else if (command.endsWith("ParentalCommit"))
            {
                // selected commit -- save changes
                save();
            }
            else if (!(command.endsWith("ParentalCancel"))
                            && !(command.endsWith("ParentalUpdate")))
            {
                //--- nobody claims the action - should not happen
                Trace.trace(TRACE_MASKF, "Unknown command");
            }
        }
        catch (IllegalUserDataException iude)
        {
            // Rethrown so the framework sees the validation failure; every other exception is only
            // logged and the action ends normally.
            throw (iude);
        }
        catch (Exception e)
        {
            new FrameworkLog(classLogInfo, (short)4386, e).log();
        }
        Trace.trace(TRACE_MASKT, "<- parentalAction()");
    }

    /**
     * Method: panelAction()
     */
    public void panelAction(TaskActionEvent actionEvent)
    {
        Trace.trace(TRACE_MASKT, "-> panelAction(" + actionEvent + ")");

        try
        {
            String command = actionEvent.getActionCommand();
            if (command == null)
            {
                command = ""; //$NON-NLS-1$
            }

            Trace.trace(TRACE_MASKF, "command=" + command);

            if (command.equals(""))
            {
                Trace.trace(TRACE_MASKF, "Unspecified command");
            }
            else if (command.endsWith("WIZARD_NEXT"))
            {
                Trace.trace(TRACE_MASKF, "Command_ParentalValidate entered");
                // Unlike parentalAction(), here anything not ending in "DeclineRadioButton" counts
                // as acceptance, so an unrecognized selection is treated as accepted.
                if (m_sSelectionButtonsSelection.length >= 1)
                {
                    if (m_sSelectionButtonsSelection[0].trim().
                                    endsWith("DeclineRadioButton")) // $NON-NLS-1$
                    {
                        userAcceptedAgreement = false;
                    }
                    else
                    {
                        userAcceptedAgreement = true;
                    }
                }
                // Same position check as parentalAction(), so only the visible panel reports the
                // error.
                if (frameBean.getCurrentPosition() == wizardPosition)
                {
                    if (userAcceptedAgreement == false)
                    {
                        Trace.trace(TRACE_MASKF, "Service Agreement is not accepted, " +
                                                 "issue an error");
                        String msgSubKey = "SERVICE_AGREEMENT_NOT_ACCEPTED";
                        LocalizableText errorTitle = new LocalizableText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs",
                                        msgSubKey + ".TITLE"); //$NON-NLS-1$
                        MessageText errorMessage =
                                        new MessageText("com.ibm.sfp.p.wizard.callhome.res.CallHomeWizMsgs",
                                                        msgSubKey + ".MSG", //$NON-NLS-1$
                                                        null);
                        frameBean.setValidationError(wizardPosition,
                                                     errorTitle,
                                                     errorMessage);
                    }
                }
            }
            else if (command.endsWith("ParentalCommit"))
            {
                save();
            }
            else if (!command.endsWith("ParentalCancel"))
            {
                //--- nobody claims the action - should not happen
                Trace.trace(TRACE_MASKF, "Unknown element");
            }
        }
        catch (IllegalUserDataException iude)
        {
            // Rethrow via external interface
            throw (iude);
        }
        catch (RuntimeException rte)
        {
            // Only runtime exceptions are caught here; checked exceptions cannot arise in this
            // block.
            new FrameworkLog(classLogInfo, (short)4386, rte).log();
        }
        Trace.trace(TRACE_MASKT, "<- panelAction()");
    }


    /**
     * Update the state of the PanelBean given an event which has just occurred.
     * The caller should force the task panel to be re-displayed with the
     * updated parameters.
     */
    private void updateDataBeanInfo(boolean initialUpdate)
    {
        Trace.trace(TRACE_MASKT, "-> updateDataBeanInfo(" + //$NON-NLS-1$
                    initialUpdate + ")");

        if (initialUpdate == true)
        {
            // A panel prepared before setAgreementText() shows an empty text rather than failing.
            if (agreementText == null)
                m_sText = "";
            else
                m_sText = agreementText.toString();
        }

        Trace.trace(TRACE_MASKT, "<- updateDataBeanInfo()");
        return;
    } // end updateDataBeanInfo()



    /**
     * Update parts of the UTM Bean corresponding to other UTM attributes
     */
    private void updateUTMElements()
    {
        Trace.trace(TRACE_MASKT, "<- updateUTMElements()");

        // Guarded because the task manager may not be attached yet when prepare() runs.
        if (userTaskManager != null)
        {
            getMountPrefix();
        }

        Trace.trace(TRACE_MASKT, "<- updateUTMElements()");
        return;
    } // end updateUTMElements

    public void commit()
    {
        Trace.trace(TRACE_MASKT, "<-> commit()");
    }

}
