package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Extension of TypeSixBean.
 *
 */
public class PAPanelLIRBean extends TypeSixBean {


    /**
     * The caption IDs for the PAFields used by the panel.
     */
    protected static final String[] OUTPUT_FIELD_NAMES =
            { "Output0", "Output1", "Output2", "Output3", "Output4" };

    /**
     * Rows line up with NODE_GROUP_NAMES by index; the row count limits how many nodes can be
     * shown, and the row length limits how many pairings per node.
     */
    protected static final String[][] NODE_FIELD_NAMES =
            { { "Node1Output0", "Node1Output1", "Node1Output2", "Node1Output3" },
              { "Node2RightOutput0", "Node2RightOutput1", "Node2RightOutput2", "Node2RightOutput3" },
              { "Node2LeftOutput0", "Node2LeftOutput1", "Node2LeftOutput2", "Node2LeftOutput3" },
              { "Node3Output0", "Node3Output01", "Node3Output02", "Node3Output03" } };

    protected static final String[] NODE_GROUP_NAMES = 
            { "Node1GB", "Node2RightGB", "Node2LeftGB", "Node3GB" };

    /**
     * Controls Disabled Constructs
     * 
     * Override this to disable constructs, which can be any XFramePanel construct
     * except the ones that contain the <i>m_output</i> fields.
     */
    protected String[] DISABLED_CONSTRUCTS = null;

    /**
     * Holds one node's title and its caption/value pairings in the order that addNodeData()
     * received them.
     */
    protected static class ContentElement implements Serializable {

        private static final long serialVersionUID = 3326692356819897856L;

        public String nodeName;

        public ArrayList pairings;

        public ContentElement(String nodeName, ArrayList pairings) {
            this.nodeName = nodeName;
            this.pairings = pairings;
        }

    }

    protected ArrayList problemDataContent = new ArrayList();

    protected ArrayList nodeContent = new ArrayList();

    protected LocalizableText[] description = null;

    protected LocalizableText[] correctiveAction = null;

    public void addNodeData(String title, ArrayList values) {
        nodeContent.add(new ContentElement(title, values));
    }

    public void addProblemData(CaptionValuePairing pairing) {
        problemDataContent.add(pairing);
    }

    public void setProblemDescription(LocalizableText[] description) {
        this.description = description;
    }

    public void setProblemDescription(LocalizableText description) {
        setProblemDescription(new LocalizableText[] { description });
    }

    public void setCorrectiveAction(LocalizableText[] correctiveAction) {
        this.correctiveAction = correctiveAction;
    }

    public void setCorrectiveAction(LocalizableText correctiveAction) {
        setCorrectiveAction(new LocalizableText[] { correctiveAction });
    }

    /**
     * Called (once) before the panels developed from this bean are displayed.
     * 
     * Applications should override this if they must modify or validate the values
     * of the PAFields, modify captions, disable/enable constructs, or create
     * messages related data.
     */
    public void prepare() {
        System.out.println("{{PAPanelLIRBean}} prepare()");

        userTaskManager.setCaptionText("TypeSixPanel",
                new BaseMessageTitle("XPA0001").toString(userTaskManager.getLocale()));
        loadProblemData();
        loadProblemDescription();
        loadNodeData();
        loadCorrectiveAction();
        // Runs last, so disabled constructs stay hidden even after loadNodeData() shows their
        // groups.
        disableConstructs();
    }

    /**
     * Disables all the disabled constructs.
     */
    protected void disableConstructs() {
        for (int i = 0; DISABLED_CONSTRUCTS != null && i < DISABLED_CONSTRUCTS.length; i++) {
            userTaskManager.setShown(getMountPrefix() + DISABLED_CONSTRUCTS[i], false);
        }
    }

    protected void loadNodeData() {
        int nodeContentSize = nodeContent.size();
        for (int i = 0; i < NODE_FIELD_NAMES.length; i++) {
            // Nodes beyond the available groups are ignored, and groups with no node are hidden.
            if (i < nodeContentSize) {
                ContentElement ce = (ContentElement) nodeContent.get(i);
                int pairingCount = ce.pairings.size();
                userTaskManager.setCaptionText(NODE_GROUP_NAMES[i], ce.nodeName);
                userTaskManager.setShown(NODE_GROUP_NAMES[i], true);
                for (int j = 0; j < NODE_FIELD_NAMES[i].length; j++) {
                    // Unused fields in a shown group get an empty caption and an empty value.
                    if (j < pairingCount) {
                        CaptionValuePairing pairing = (CaptionValuePairing) ce.pairings.get(j);
                        userTaskManager.setCaptionText(NODE_FIELD_NAMES[i][j], pairing.getCaption()
                                .toString());
                        m_nodeOutput[i][j] = pairing.getValue().toString();
                    } else {
                        userTaskManager.setCaptionText(NODE_FIELD_NAMES[i][j], "");
                        m_nodeOutput[i][j] = "";
                    }
                }
            } else {
                userTaskManager.setShown(NODE_GROUP_NAMES[i], false);
            }
        }
    }

    protected void loadProblemData() {
        int problemDataContentSize = problemDataContent.size();
        for (int i = 0; i < OUTPUT_FIELD_NAMES.length && i < problemDataContentSize; i++) {
            CaptionValuePairing pairing = (CaptionValuePairing) problemDataContent.get(i);
            userTaskManager.setCaptionText(OUTPUT_FIELD_NAMES[i], pairing.getCaption().toString());
            m_output[i] = pairing.getValue().toString();
        }

        // This works out to problemDataContentSize; for example, with 3 pairings, fields 3 to 4
        // are cleared. With more than 5 pairings, the loop in clearFields() does not run.
        clearFields(OUTPUT_FIELD_NAMES.length - (OUTPUT_FIELD_NAMES.length - problemDataContentSize));
    }

    protected void loadProblemDescription() {
        if (description != null) {
            StringBuffer sb = new StringBuffer(128);
            for (int i = 0; i < description.length; i++) {
                // Each part is followed by a space, so the result has a trailing space; an empty
                // array gives "".
                sb.append(description[i].toString() + " ");
            }
            m_sProblemOutput = sb.toString();
        } else {
            m_sProblemOutput = "";
        }
    }

    protected void loadCorrectiveAction() {
        if (correctiveAction != null) {
            StringBuffer sb = new StringBuffer(128);
            for (int i = 0; i < correctiveAction.length; i++) {
                sb.append(correctiveAction[i].toString() + " ");
            }
            m_sCorrectiveActionOutput = sb.toString();
        } else {
            m_sCorrectiveActionOutput = "";
        }
    }

    protected void clearFields(int start) {
        for (int i = start; i < OUTPUT_FIELD_NAMES.length; i++) {
            userTaskManager.setCaptionText(OUTPUT_FIELD_NAMES[i], "");
            m_output[i] = "";
        }
    }

    /**
     * Called for any XUButtonPanelBar action and the Help button.
     * 
     * Applications should override this to respond to their XUButtonPanelBar.
     * from the userTaskManager (getUserTaskManager)
     * The event's action string will be one of:
     *   "Help" identifies the Help action,
     *   "XU_..." identifies Defined Buttons: ex.
     *      XU_PANELBAR_BTN_OK ("OkBtn"), XU_PANELBAR_BTN_CANCEL ("CancelBtn"),
     *      XU_PANELBAR_BTN_APPLY ("ApplyBtn"), XU_PANELBAR_BTN_RESET ("ResetBtn"),
     *      XU_PANELBAR_BTN_CLOSE ("CloseBtn"), XU_PANELBAR_BTN_HELP ("HelpBtn")
     *   other actions imply not on the UserTaskManger's XUButtonPanelBar.
     */
    public void panelAction(TaskActionEvent event) {
        XFramePanelUtils.handleGenericAction(event, this);
    }

}
