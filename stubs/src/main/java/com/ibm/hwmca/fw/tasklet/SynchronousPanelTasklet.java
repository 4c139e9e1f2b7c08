// Stand-in for the console host: a tasklet whose procedure (businessLogic) runs on a worker
// thread and waits on each panel it shows until the user presses a button.
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.task.ProgressChangeEvent;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;

import java.util.Properties;

public abstract class SynchronousPanelTasklet extends PanelTasklet {
    private SynchronousPanelBean current;

    /** The procedure; runs on its own thread. */
    public abstract void businessLogic();

    /** Called when the user closes the task while the procedure runs. */
    public void forceTermination() { }

    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        if (request.isInitialRequest()) {
            getConsole().startWorker(this);
            response.noAction();
        } else if (request.isDisposed() || request.isCanceled()) {
            forceTermination();
            response.terminate();
        } else {
            response.noAction();
        }
    }

    /** Shows the bean and returns it once the user has pressed a button on it. */
    public SynchronousPanelBean replace(String resource, String panel, SynchronousPanelBean bean) {
        return replace(resource, panel, null, bean);
    }

    public SynchronousPanelBean replace(String resource, String panel, Properties properties, SynchronousPanelBean bean) {
        current = bean;
        return (SynchronousPanelBean) getConsole().showAndWait(this,
            new DisplayAreaDescriptorData(resource, panel, bean, null, panel, null, properties));
    }

    /** Shows the changed bean again and returns it after the next button press. */
    public SynchronousPanelBean update(String beanName, Object bean) {
        current = (SynchronousPanelBean) bean;
        return (SynchronousPanelBean) getConsole().updateAndWait(this, current);
    }

    /** Runs a sub-tasklet as a modal child and returns this tasklet's current bean when it ends. */
    public SynchronousPanelBean delegateToSubtasklet(DisplayAreaDescriptorDelegate delegate) {
        getConsole().runSubtaskletAndWait(this, delegate);
        return current;
    }

    public void delegateToSubtasklet(DisplayAreaDescriptorDelegate delegate, String beanName) throws TaskletException {
        getConsole().runSubtaskletAndWait(this, delegate);
    }

    /** Ends the task (every caller passes false at its normal end, so the flag is not read). */
    public void terminate(boolean flag) {
        getConsole().print("Procedure ended.");
        getConsole().endTasklet(this);
    }


    public void startProgress(ProgressStartEvent event) { getConsole().print("[progress] " + event); }
    public void changeProgress(ProgressChangeEvent event) { getConsole().print("[progress] " + event); }
    public void updateProgress(ProgressUpdateEvent event) { getConsole().print("[progress] " + event); }
    public void endProgress(ProgressEndEvent event) { getConsole().print("[progress] " + event); }
}
