package com.ibm.sfp.ui.sys.serviceableevents;

import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;

/**
 * Backing bean for the offload problem data panel; holds the chosen offload device, a queue of
 * source files and a parallel queue of destination names.
 */
public class SFPServiceableEventOffloadProblemDataBean extends SFPBean {

    private static final String TRACE_MASKD = "JSEVENTD";
    private static final String TRACE_MASKF = "JSEVENTF";
    private static final String TRACE_MASKT = "JSEVENTT";
    public static final String PANEL_NAME = "ManageProblemDataPanel";
    private static final String DVD_BUTTON = "DVDRadioButton";
    private static final String USB_BUTTON = "MemKeyRadioButton";
    private String m_sOffloadRadioButtonSelectionSelection[];
    private String m_sFileName;
    private String destFileName;

    /**
     * SFPServiceableEventOffloadProblemDataBean constructor.
     *
     * @param createFlag boolean passed on to SFPBean
     * @param requestedAuthority boolean Whether the user can make changes
     * @exception com.ibm.sfp.ui.sys.serviceableevents.SFPException Thrown when
     * the bean cannot be created
     */
    public SFPServiceableEventOffloadProblemDataBean(boolean createFlag,
            boolean requestedAuthority) throws SFPException {
        super(createFlag, requestedAuthority);
    }

    /**
     * FIFO queue of source file names; duplicates are ignored so each file is queued at most once.
     */
    public ArrayList list = new ArrayList();

    /**
     * Appends only if an equal string is not already queued, so re-adding a name keeps its
     * original position.
     */
    public void addFile(String filename) {
        if (!list.contains(filename)) {
            list.add(filename);
        }
    }

    /**
     * Removes and returns the head of the queue, or null when it is empty.
     */
    public String popFile() {
        return ((list.size() == 0) ? null : (String) list.remove(0));
    }

    /**
     * Returns the head without removing it, or null when the queue is empty.
     */
    public String peekFile() {
        return ((list.size() == 0) ? null : (String) list.get(0));
    }

    /**
     * FIFO queue of destination names, kept separately from the source queue and parallel to it
     * by position.
     */
    public ArrayList destNameList = new ArrayList();

    /**
     * Appends the name of a queued source file that has no name yet, even when another file
     * already has the same name; otherwise an equal name already queued is not added again, as a
     * source file queued again is not, so the two queues stay in step by position.
     */
    public void addDestName(String filename) {
        if (destNameList.size() < list.size() || !destNameList.contains(filename)) {
            destNameList.add(filename);
        }
    }

    /**
     * Removes and returns the head destination name, or null when the queue is empty.
     */
    public String popDestName() {
        return ((destNameList.size() == 0) ? null : (String) destNameList.remove(0));
    }

    public String peekDestName() {
        return ((destNameList.size() == 0) ? null : (String) destNameList.get(0));
    }

    public String getDestFileName() {
        return destFileName;
    }

    public void setDestFileName(String destFileName) {
        this.destFileName = destFileName;
    }

    public void setOffloadRadioButtonSelectionSelection(String selected[]) throws IllegalUserDataException {
        m_sOffloadRadioButtonSelectionSelection = selected;
    }

    public String[] getOffloadRadioButtonSelectionSelection() {
        return m_sOffloadRadioButtonSelectionSelection;
    }

    public void setFileName(String value) throws IllegalUserDataException {
        m_sFileName = value;
    }

    public String getFileName() {
        return m_sFileName;
    }

    @Override
    public Capabilities getCapabilities() {
        return null;
    }

    @Override
    public void verifyChanges() throws IllegalUserDataException {
    }

    @Override
    public void load() {
    }

    @Override
    public void save() {
    }

    /**
     * Panel action handling; a cancel disposes the panel.
     *
     * @param e panel action event
     */
    @Override
    public void panelAction(TaskActionEvent e) {
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventOffloadProblemDataBean.panelAction() for " + getBeanName());

        String eltName = e.getElementName();
        String command = e.getActionCommand();

        Trace.trace(TRACE_MASKD, "SFPServiceableEventOffloadProblemDataBean.panelAction()" + " eltName is " + eltName
                + " and cmd is " + command);

        PanelTaskletRequest request = new PanelTaskletRequest();

        // Any action other than Cancel stores the panel's element values into the bean before the
        // request is posted, so the handler sees current user input.
        if (!eltName.equals("Cancel") && !command.equals("CANCEL")) {
            UserTaskManager utm = getUserTaskManager();
            utm.storeAllElements();
            request.setData("DataBean", this);
        } else {
            // On cancel the element values are not stored, and the request is marked disposed so
            // the panel closes.
            request.setData("bean_name", getBeanName());
            request.setData("DataBean", this);
            request.setDisposed();
        }

        postTaskletRequest(request);

        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventOffloadProblemDatabean.panelAction() for " + getBeanName());
    }

    /**
     * Returns the name of the panel.
     *
     * @return com.ibm.sfp.ui.sys.serviceableevents.SFPServiceableEventOffloadProblemDataBean.PANEL_NAME
     */
    @Override
    public String getPanelName() {
        return PANEL_NAME;
    }

    /**
     * Called when the bean is to be initialized just prior to when the panel is
     * displayed.
     */
    @Override
    public void prepare() {
        Trace.trace(TRACE_MASKT, "->SFPServiceableEventOffloadProblemDataBean.prepare()");

        // no DVD device: fall back to the memory key
        if (!MediaServices.isDeviceAvailable(3)) {
            UserTaskManager utm = getUserTaskManager();
            utm.setEnabled(DVD_BUTTON, false);
            setOffloadRadioButtonSelectionSelection(new String[]{USB_BUTTON});
        }

        Trace.trace(TRACE_MASKT, "<-SFPServiceableEventOffloadProblemDataBean.prepare()");
    }
}
