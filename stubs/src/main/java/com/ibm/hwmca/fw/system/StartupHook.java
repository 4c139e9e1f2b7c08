// Stand-in for the console host: work run when the console starts (after log-on). The console
// creates the hook with the tasklet it runs in (which shows the hook's busy dialogs and panels) and
// hands it each request of that tasklet; the console's start goes on once the hook calls finished.
// The text task runner runs a hook given by its class name through StartupHook.Runner.
package com.ibm.hwmca.fw.system;

import java.util.Map;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public abstract class StartupHook {
    protected final PanelTasklet tasklet;
    private boolean finished;
    private int finishedCode;

    protected StartupHook(PanelTasklet tasklet) {
        this.tasklet = tasklet;
    }

    public abstract void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException;

    /** Ends the hook with the code; the console goes on with its start. */
    public void finished(int code) {
        finished = true;
        finishedCode = code;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getFinishedCode() {
        return finishedCode;
    }

    /** The console's tasklet that runs a hook: its start data names the hook class under "hook". */
    public static class Runner extends PanelTasklet {
        private StartupHook hook;

        public void init(Object initData) throws TaskletException {
            Object name = initData instanceof Map ? ((Map) initData).get("hook") : null;
            try {
                hook = (StartupHook) Class.forName(String.valueOf(name))
                        .getConstructor(new Class[] { PanelTasklet.class }).newInstance(new Object[] { this });
            } catch (Exception e) {
                throw new TaskletException("cannot create the startup hook " + name + ": " + e);
            }
        }

        /**
         * Hands the request to the hook (also after it called finished: the panels it still shows
         * send their events to it); once the hook has finished and shows nothing more, ends.
         */
        public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
            hook.service(request, response);
            if (hook.isFinished() && !response.isResponseSet()) {
                response.terminate();
            }
        }
    }
}
