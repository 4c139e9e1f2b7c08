// Stand-in for the console host: a thread that tests a call-home connection for a tasklet and
// posts its progress to it; the id tells its posts apart.
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;

public abstract class TestThread extends Thread {
    protected final PanelTasklet tasklet;
    protected final String id;
    protected boolean notifyTasklet = true;

    protected TestThread(PanelTasklet tasklet, String name) {
        super(name);
        this.tasklet = tasklet;
        this.id = name;
        setDaemon(true);
    }

    public String getIdentifier() {
        return id;
    }

    /** The source the posted requests name: this thread. */
    protected Object getUniqueTaskletSource() {
        return this;
    }
}
