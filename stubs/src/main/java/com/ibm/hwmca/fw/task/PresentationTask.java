// Stand-in for the console host: a task the console runs; runTask gives its result, which
// waitForTaskToEnd hands to whoever started it. It runs in the console session it was started in.
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.system.ClientUserContext;

public class PresentationTask {
    protected PresentationTaskParms parms;
    private Object result;
    private boolean ended;
    private ClientUserContext.Session session;

    public PresentationTask(PresentationTaskParms parms) {
        this.parms = parms != null ? parms : new PresentationTaskParms();
    }

    public PresentationTaskParms getPresentationTaskParms() { return parms; }

    /** The console session the task was started in (the current user's session if none was given). */
    public ClientUserContext.Session getHMCSession() {
        if (session == null) {
            try {
                session = ClientUserContext.getUserContext().getHMCSession();
            } catch (Exception e) {
                return null;
            }
        }
        return session;
    }

    void setHMCSession(Object s) {
        if (s instanceof ClientUserContext.Session) {
            session = (ClientUserContext.Session) s;
        }
    }

    public Object runTask() { return null; }

    public void logException(Throwable t) {
        System.err.println("Error in task " + getClass().getName() + ": " + t);
    }

    protected void forceTermination(String reason) { }

    /** Runs the task on its own thread. */
    void start() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                Object r = null;
                try {
                    r = runTask();
                } catch (Throwable e) {
                    logException(e);
                    r = e;
                }
                synchronized (PresentationTask.this) {
                    result = r;
                    ended = true;
                    PresentationTask.this.notifyAll();
                }
            }
        }, getClass().getName());
        t.setDaemon(true);
        t.start();
    }

    public synchronized Object waitForTaskToEnd() throws InterruptedException {
        while (!ended) {
            wait();
        }
        return result;
    }
}
