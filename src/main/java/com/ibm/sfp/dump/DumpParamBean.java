package com.ibm.sfp.dump;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelSelectionEvent;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DumpParamBean extends PanelBean implements TaskSelectionListener, DumpConstants  {

    private static final long serialVersionUID = -2107528228591356074L;
    private DumpParamDataBean dataBean;

    // backing fields
    private String  m_sDumpAsNeeded;
    /**
     * The choice arrays are transient, so after deserialization they are null until prepare() runs
     * again.
     */
    private transient ValueDescriptor[]  m_vdDumpAsNeeded;
    private String  m_sHardwareContent;
    private transient ValueDescriptor[]  m_vdHardwareContent;
    private String  m_sFirmwareContent;
    private transient ValueDescriptor[]  m_vdFirmwareContent;

    // user role information
    private String[] m_sUserRoles = null;

    /**
     * The collection-policy list is the only control that can be disabled by role. The hardware
     * and firmware lists use "ListSelection2" and "ListSelection3" inline.
     */
    private static final String COLLECTION_POLICY_CONTROL = "ListSelection1";

    /**
     * Constructor for DumpParamBean
     */
    public DumpParamBean() {

        this.setDataBean (new DumpParamDataBean());
    }

    /**
     * Gets the dataBean attribute of the DumpParamBean object
     *
     * @return   The dataBean value
     */
    public DumpParamDataBean getDataBean() {
        return dataBean;
    }

    /**
     * Sets the dataBean attribute of the DumpParamBean object
     *
     * @param dataBean  The new dataBean value
     */
    public void setDataBean(DumpParamDataBean dataBean) {
        this.dataBean = dataBean;
    }

    /**
     * setUS_dumpAsNeededPolicy
     *
     * @param s
     */
    public void setUS_dumpAsNeededPolicy (String s) {
        this.getDataBean ().setUS_dumpAsNeededPolicy (s);
    }

    /**
     * getUS_dumpAsNeededPolicy
     *
     * @return String
     */
    public String getUS_dumpAsNeededPolicy () {
        return this.getDataBean ().getUS_dumpAsNeededPolicy ();
    }

    /**
     * setUS_dumpHardwareContentPolicy
     *
     * @param s
     */
    public void setUS_dumpHardwareContentPolicy (String s) {
        this.getDataBean ().setUS_dumpHardwareContentPolicy (s);
    }

    /**
     * getUS_dumpHardwareContentPolicy
     *
     * @return String
     */
    public String getUS_dumpHardwareContentPolicy () {
        return this.getDataBean ().getUS_dumpHardwareContentPolicy ();
    }

    /**
     * setUS_dumpFirmwareContentPolicy
     *
     * @param s Firmware content dump policy.
     */
    public void setUS_dumpFirmwareContentPolicy (String s) {
        this.getDataBean ().setUS_dumpFirmwareContentPolicy (s);
    }

    /**
     * getUS_dumpFirmwareContentPolicy
     *
     * @return Firmware content dump policy.
     */
    public String getUS_dumpFirmwareContentPolicy () {
        return this.getDataBean ().getUS_dumpFirmwareContentPolicy ();
    }

    /**
     * Get the list of collection policy choices to display.
     */
    public ValueDescriptor[] getDumpAsNeededList () {
        return m_vdDumpAsNeeded;
    }

    /**
     * Set the new collection policy.
     */
    public void setDumpAsNeeded (String s) throws IllegalUserDataException {
        m_sDumpAsNeeded = s;
    }

    /**
     * Get the selected collection policy setting.
     *
     * @return Collection policy setting.
     */
    public String getDumpAsNeeded () {
        return m_sDumpAsNeeded;
    }

    /**
     * Get the list of hardware content choices to display.
     *
     * @return The hardware content choices.
     */
    public ValueDescriptor[] getHardwareContentList () {
        return m_vdHardwareContent;
    }

    /**
     * Sets the new hardware content setting.
     *
     * @param s
     * @exception IllegalUserDataException
     */
    public void setHardwareContent (String s) throws IllegalUserDataException {
        m_sHardwareContent = s;
    }

    /**
     * Gets the currently selected hardware content setting.
     *
     * @return Hardware content setting.
     */
    public String getHardwareContent () {
        return m_sHardwareContent;
    }

    /**
     * Get the list of firmware content choices to display.
     */
    public ValueDescriptor[] getFirmwareContentList () {
        return m_vdFirmwareContent;
    }

    /**
     * Set the new firmware content setting.
     *
     * @param s
     * @exception IllegalUserDataException
     */

    public void setFirmwareContent (String s) throws IllegalUserDataException {
        m_sFirmwareContent = s;
    }

    /**
     * Gets the currently selected firmware content setting.
     *
     * @return  Firmware content.
     */
    public String getFirmwareContent () {
        return m_sFirmwareContent;
    }

    /**
     * Setter to pass in the user roles.
     *
     * @param roles
     */
    public void setUserRoles (String[] roles) {
        this.m_sUserRoles = roles;
    }

    /**
     * Getter to retrieve the user roles.
     *
     * @return  User roles.
     */
    public String[] getUserRoles () {
        return m_sUserRoles;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void load() {
    }

    public void save() {
    }

    /**
     * The given list is cleared and reused, so the arrays returned stay independent only because
     * toArray copies the list. Descriptors get a null value, so the user's selection is matched on
     * the displayed title text. An empty content list gives an empty array, and a null one throws.
     */
    private ValueDescriptor[] addChoicesToList (ArrayList<ValueDescriptor> choiceList, ArrayList<String> contentList) {

        ValueDescriptor[] m_vdContent = null;

        choiceList.clear ();
        Iterator<String> itr = contentList.iterator ();
        while (itr.hasNext ()) {
            ValueDescriptor descriptor = new ValueDescriptor (null, itr.next ());
            choiceList.add (descriptor);
        }

        m_vdContent = choiceList.toArray (new ValueDescriptor[choiceList.size ()]);

        return m_vdContent;
    }

    /**
     * prepare
     */
    public void prepare() {

        if (Trace.LEVEL >= 1) Trace.trace ("JDMPTSKT", "-> DumpParamBean.prepare()");

        String policy = null;
        ArrayList<String> contentList = null;
        // The same list is shared by all three addChoicesToList calls. Each call clears it first.
        ArrayList<ValueDescriptor> choiceList = new ArrayList<ValueDescriptor> ();

        UserContext userContext = UserContext.getCurrentUserContext ();
        Locale locale = userContext.getLocale ();
        DumpParamDataBean paramDataBean = getDataBean ();

        // Dump-as-needed - get choices, default, & security control info.
        contentList = paramDataBean.getDumpAsNeededList (locale);
        m_vdDumpAsNeeded = addChoicesToList (choiceList, contentList);
        if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "dump collection policies now loaded...");

        // The defaults are localized strings that must match a title in the matching list for the
        // drop-down to preselect it.
        policy = paramDataBean.getDumpAsNeededDefault (locale);
        boolean allowModifyOfDumpAsNeeded = false;
        String[] roles = getUserRoles ();
        allowModifyOfDumpAsNeeded = paramDataBean.isDumpAsNeededModifyAllowed (roles);
        setDumpAsNeeded (policy);
        // Only the collection policy is disabled by role. Its default is still set when the
        // control is locked.
        getUserTaskManager ().setEnabled (COLLECTION_POLICY_CONTROL, allowModifyOfDumpAsNeeded);

        // Hardware content - get choices & default.
        contentList = paramDataBean.getHardwareContentList (locale);
        m_vdHardwareContent = addChoicesToList (choiceList, contentList);
        policy = paramDataBean.getHardwareContentDefault (locale);
        setHardwareContent (policy);

        // Firmware content - get choices & default.
        contentList = paramDataBean.getFirmwareContentList (locale);
        m_vdFirmwareContent = addChoicesToList (choiceList, contentList);
        policy = paramDataBean.getFirmwareContentDefault (locale);
        setFirmwareContent (policy);

        if (Trace.LEVEL >= 1) Trace.trace ("JDMPTSKT", "<- DumpParamBean.prepare()");
    }

    /**
     * panelAction
     *
     * @param event
     */
    public void panelAction (TaskActionEvent event) {

        if (Trace.LEVEL >= 1) {
            Trace.trace ("JDMPTSKT", "DumpParamBean.actionPerformed()");
            Trace.trace ("JDMPTSKT", "actionCommand: " + event.getActionCommand ());
            Trace.trace ("JDMPTSKT", "currentElement: " + event.getCurrentElement ());
            Trace.trace ("JDMPTSKT", "elementName: " + event.getElementName ());
            Trace.trace ("JDMPTSKT", "source: " + event.getSource ());
            Trace.trace ("JDMPTSKT", "-----------");
        }

        String element = event.getElementName ();
        try {
            PanelTaskletRequest request = new PanelTaskletRequest ();
            request.setData ("Command", element);
            request.setData ("Source", "SystemDumpParms");
            request.setData ("DataBean", this);

            if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- OKButton is <"+"OKButton"+">, element is <"+element+">");

            // Cancel is matched by suffix or by the "CANCEL" command, so closing the window with
            // 'X' also disposes the panel. That request is still posted, with no "dumpParms".
            if (element.endsWith ("CancelButton") || event.getActionCommand ().equals ("CANCEL")) {
                if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- Cancel or 'X' to close panel selected...");

                // set panel request dispose field to true (dispose of panel)
                request.setDisposed ();
            } else if (element.equals ("OkButton")) {
                if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- OkButton selected...");
                UserContext userContext = UserContext.getCurrentUserContext ();
                Locale locale = userContext.getLocale ();
                DumpParamDataBean paramDataBean = getDataBean ();

                // Get User Selected values for Dump-as-needed (collection policy).
                String dumpAsNeeded = getDumpAsNeeded ();
                // The selections are shown in the user's language and are converted back to the US
                // form before they are sent. The array order is fixed: as-needed policy, hardware
                // content, firmware content.
                String US_dumpAsNeeded =  paramDataBean.convertDumpAsNeededBetweenLang (dumpAsNeeded, locale);

                // Get User Selected values for Hardware content.
                String  hardwareContent     = this.getHardwareContent ();
                String US_hardwareContent = paramDataBean.convertHardwareContentBetweenLang (hardwareContent, locale);

                // Get User Selected values for Firmware content.
                String  firmwareContent     = this.getFirmwareContent ();
                String US_firmwareContent = paramDataBean.convertFirmwareContentBetweenLang (firmwareContent, locale);

                // build the 3-element array containing the 3 user selections
                String dumpParms[] = {US_dumpAsNeeded, US_hardwareContent, US_firmwareContent};

                request.setData ("dumpParms", dumpParms);
            }
            if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- about to post tasklet response...");
            postTaskletRequest (request);

        }
        catch (IllegalUserDataException iude) {
            // A data-validation error is rethrown to the framework. Any other failure, including
            // one from posting the request, silently disposes the panel.
            throw iude;
        }
        catch (Exception e) {
            dispose ();
        }

        if (Trace.LEVEL >= 1) Trace.trace ("JDMPTSKT", "<- DumpParamBean.panelAction()");
    }

    /**
     * Handle a list select change event
     *
     * @param e
     */
    public void selectionChanged (TaskSelectionEvent e) {

        if (Trace.LEVEL >= 1) Trace.trace ("JDMPTSKT", "-> DumpParamBean.selectionChanged()");

        UserTaskManager utm = getUserTaskManager ();
        String element = e.getElementName ();

        // Update our local copy of the dump collection policy.
        if (element.equals (COLLECTION_POLICY_CONTROL)) {

            // Only the first selected element is kept. An empty or null selection leaves the
            // earlier value in place.
            String[] selections = utm.getSelectedElementNames (COLLECTION_POLICY_CONTROL);
            if ((selections != null) && (selections.length != 0)) {
                String s = selections[0];                               // first selected element
                this.setDumpAsNeeded (s);
                if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- selected collection policy is: "+s);
            }
        }

        // Update our local copy of the hardware content.
        if (element.equals ("ListSelection2")) {

            String[] selections = utm.getSelectedElementNames ("ListSelection2");
            if ((selections != null) && (selections.length != 0)) {
                String s = selections[0];                               // first selected element
                this.setHardwareContent (s);
                if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- selected hardware content is: "+s);
            }
        }

        // Update our local copy of the firmware content.
        if (element.equals ("ListSelection3")) {

            String[] selections = utm.getSelectedElementNames ("ListSelection3");
            if ((selections != null) && (selections.length != 0)) {
                String s = selections[0];                               // first selected element
                this.setFirmwareContent (s);
                if (Trace.LEVEL >= 2) Trace.trace ("JDMPTSKF", "-- selected firmware content is: "+s);
            }
        }

        if (Trace.LEVEL >= 1) Trace.trace ("JDMPTSKT", "<- DumpParamBean.selectionChanged()");

    }

    /**
     * selected
     *
     * @param event
     */
    public void selected (ModelSelectionEvent event) {
        // This always throws, so this bean must not be registered for model selection events.
        throw new UnsupportedOperationException ("Not supported yet.");
    }
}
