// Stand-in for the console host: a task made of one panel tasklet, named by class; the task
// runner starts that tasklet.
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;

public class PanelTask extends PresentationTask {
    private final String taskletClassName;
    private boolean implicitDisposeOnCommit = true;

    public PanelTask(PresentationTaskParms parms, String taskletClassName) {
        super(parms);
        this.taskletClassName = taskletClassName;
    }

    public String getTaskletClassName() { return taskletClassName; }

    public void setEnableImplicitDisposeOnCommit(boolean enable) { implicitDisposeOnCommit = enable; }
    public boolean isImplicitDisposeOnCommit() { return implicitDisposeOnCommit; }
}
