/*
 * Fills a Type Eight panel from data collected before display: addProblemData queues caption/value
 * pairings for the flat output fields, and addNodeData queues titled lists of pairings for the
 * node group boxes. prepare sets the panel caption, then loadNodeData fills or hides each node
 * group box, and XFramePanelUtils.loadFieldData copies the flat pairings into m_output under
 * OUTPUT_FIELD_NAMES. Both lists must be filled before prepare runs, since prepare reads them as
 * they stand at that moment.
 */
package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.xfw.panel.CaptionValuePairing;
import com.ibm.ui.framework.TaskActionEvent;

import java.io.Serializable;
import java.util.ArrayList;

public class TypeEightCommonBean extends TypeEightBean {
    
    protected static final String[] OUTPUT_FIELD_NAMES =
        {
            "Output0",
            "Output1",
            "Output2",
            "Output3",
            "Output4",
            "Output5",
            "Output6",
            "Output7"
           };
    
    /**
     * Row i names the five caption fields of node group i, so m_nodeOutput is indexed
     * [group][field] in the same shape.
     */
    protected static final String[][] NODE_FIELD_NAMES =
        {
         { "Node1Output0","Node1Output1","Node1Output2","Node1Output3","Node1Output4" },
         { "Node2Output0","Node2Output1","Node2Output2","Node2Output3","Node2Output4" },
         { "Node3Output0","Node3Output1","Node3Output2","Node3Output3","Node3Output4" }
        };
    
    protected static final String[] NODE_GROUP_NAMES =
        { "Node1GB", "Node2GB", "Node3GB" };
    

    
    static class ContentElement implements Serializable {

        private static final long serialVersionUID = 6338753110605776920L;

        public String nodeName;

        public ArrayList pairings;

        public ContentElement(String nodeName, ArrayList pairings) {
            this.nodeName = nodeName;
            this.pairings = pairings;
        }

    }

    protected ArrayList problemDataContent = new ArrayList();

    protected ArrayList nodeContent = new ArrayList();

    /**
     * Each call adds one node in call order; loadNodeData shows only the first three added.
     */
    public void addNodeData(String title, ArrayList values) {
        nodeContent.add(new ContentElement(title, values));
    }

    public void addProblemData(CaptionValuePairing pairing) {
        problemDataContent.add(pairing);
    }

    public void prepare() {
        System.out.println("{{ServiceInformationOperatorBean}} prepare()");
        userTaskManager.setCaptionText("TypeEightPanel", new BaseMessageTitle("XPA0001")
                .toString(userTaskManager.getLocale()));
        loadNodeData();
        XFramePanelUtils.loadFieldData(getMountPrefix(), problemDataContent, m_output,
                OUTPUT_FIELD_NAMES, userTaskManager);
    }

    /**
     * Example: with two node entries, the first holding three pairings, group 0 shows its title,
     * fields 0-2 get those pairings and fields 3-4 get empty captions and values; group 1 is
     * filled the same way from its own pairings; group 2 is hidden. Pairings past the fifth in a
     * node are never read.
     */
    protected void loadNodeData() {
        int nodeContentSize = nodeContent.size();
        for (int i = 0; i < NODE_FIELD_NAMES.length; i++) {
            if (i < nodeContentSize) {
                ContentElement ce = (ContentElement) nodeContent.get(i);
                int pairingCount = ce.pairings.size();
                userTaskManager.setCaptionText(NODE_GROUP_NAMES[i], ce.nodeName);
                userTaskManager.setShown(NODE_GROUP_NAMES[i], true);
                for (int j = 0; j < NODE_FIELD_NAMES[i].length; j++) {
                    if (j < pairingCount) {
                        CaptionValuePairing pairing = (CaptionValuePairing) ce.pairings.get(j);
                        userTaskManager.setCaptionText(NODE_FIELD_NAMES[i][j], pairing
                                    .getCaption().toString());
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

    /**
     * Every button-bar and Help action goes to the shared generic handler with this bean.
     */
    public void panelAction(TaskActionEvent event) {
        XFramePanelUtils.handleGenericAction(event, this);
    }

}
