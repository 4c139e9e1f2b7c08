// Stand-in for the console host: the frame of the guided-setup wizard around a task's panel: the
// Next, Finish and Cancel buttons and, past the task's last panel, the summary of its changes and
// the outcome of committing them.
package com.ibm.hsc.iw;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.TaskActionEvent;

public class GuidedSetupFrameBean extends PanelBean {
    private static final long serialVersionUID = 1L;

    static final String NEXT = "NextButton";
    static final String FINISH = "FinishButton";
    static final String CANCEL = "CancelButton";

    private String summary = "";
    private String status = "";

    public String getSummary() {
        return summary;
    }

    void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStatus() {
        return status;
    }

    void setStatus(String status) {
        this.status = status;
    }

    public void panelAction(TaskActionEvent event) {
        PanelTaskletRequest r = new PanelTaskletRequest(this);
        r.setData("action", event.getElementName());
        if (event.getElementName().endsWith(CANCEL)) {
            r.setCanceled();
        }
        postTaskletRequest(r);
    }
}
