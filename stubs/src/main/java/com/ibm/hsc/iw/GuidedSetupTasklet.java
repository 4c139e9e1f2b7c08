// Stand-in for the console host: the guided-setup wizard frame, running the wizard task named by
// the request data "task" (a WizardTaskInterface class): the task's panels are shown in the frame;
// Next gives the panel's state to the task for its next panel; past the last one the frame shows
// what the task will change (prepareToCommit); Finish commits it and shows the outcome; Cancel
// ends the wizard. Pop-ups of a panel open as modal children.
package com.ibm.hsc.iw;

import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

public class GuidedSetupTasklet extends PanelTasklet {
    private WizardTaskInterface task;
    private WizardTaskState state;
    private WizardTaskBean page;
    private final GuidedSetupFrameBean frame = new GuidedSetupFrameBean();

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        try {
            if (request.isInitialRequest()) {
                task = (WizardTaskInterface) Class.forName((String) request.getData("task")).newInstance();
                WizardFrame wizard = new WizardFrame();
                wizard.addTask(task);
                frame.setBeanName("GuidedSetupFrame");
                state = task.init(wizard);
                show(response);
            } else if (request.getData("popup") != null) {
                WizardTaskBean popup = (WizardTaskBean) request.getData("popup");
                popup.setBeanName((String) request.getData("panel"));
                response.openModalChild((String) request.getData("resource"), (String) request.getData("panel"), popup);
            } else if (request.isCanceled() || (request.isDisposed() && isFrame(request.getSource()))) {
                task.exit();
                response.terminate();
            } else if (GuidedSetupFrameBean.NEXT.equals(request.getData("action")) && page != null) {
                next();
                show(response);
            } else if (GuidedSetupFrameBean.FINISH.equals(request.getData("action"))) {
                while (page != null) {
                    next();
                }
                summarize();
                WizardCommitStatus cs = task.commit(state.getToken());
                StringBuffer s = new StringBuffer(cs.isSuccessful() ? "committed" : "not committed");
                for (int i = 0; cs.getMessages() != null && i < cs.getMessages().length; i++) {
                    s.append("; ").append(WizardTaskBean.text(cs.getMessages()[i]));
                }
                frame.setStatus(s.toString());
                response.replace("com.ibm.hsc.iw.GuidedSetup", "GuidedSetupFrame", frame);
            } else {
                response.noAction();
            }
        } catch (TaskletException e) {
            throw e;
        } catch (Exception e) {
            throw new TaskletException(e);
        }
    }

    private boolean isFrame(Object source) {
        return source == null || source == frame || "GuidedSetupFrame".equals(source)
            || (page != null && (source == page || "GuidedSetupPage".equals(source)));
    }

    /** The panel's state (or the task's own) goes to the task, which answers with its next panel. */
    private void next() throws Exception {
        Serializable token = page.nextButtonHit();
        state = task.nextButtonHit(token != null ? token : (Serializable) state.getToken());
        page = null;
    }

    private void summarize() {
        LocalizableText[] changes = task.prepareToCommit(state.getToken());
        StringBuffer s = new StringBuffer();
        for (int i = 0; changes != null && i < changes.length; i++) {
            s.append(i > 0 ? "; " : "").append(changes[i]);
        }
        frame.setSummary(changes == null ? "no changes" : s.toString());
    }

    /** The frame with the task's current panel, or with the summary past its last panel. */
    private void show(PanelTaskletResponse response) throws Exception {
        WizardTaskPanel p = state.getPanel();
        if (p == null) {
            summarize();
            response.replace("com.ibm.hsc.iw.GuidedSetup", "GuidedSetupFrame", frame);
            return;
        }
        Class c = Class.forName(p.getBeanClassName());
        try {
            page = (WizardTaskBean) c.getConstructor(new Class[] { Object.class }).newInstance(new Object[] { state.getToken() });
        } catch (NoSuchMethodException e) {
            page = (WizardTaskBean) c.newInstance();
        }
        page.setTask(task);
        page.setBeanName("GuidedSetupPage");
        DisplayAreaDescriptorData f = new DisplayAreaDescriptorData("com.ibm.hsc.iw.GuidedSetup", "GuidedSetupFrame", frame, null, "GuidedSetupFrame");
        DisplayAreaDescriptorData d = new DisplayAreaDescriptorData(p.getResourceName(), p.getPanelName(), page, null, "GuidedSetupPage");
        response.replace(f, new DisplayAreaDescriptor[] { d });
    }
}
