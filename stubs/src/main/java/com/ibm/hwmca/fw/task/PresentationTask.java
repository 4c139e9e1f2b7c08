// Stand-in for the console host: a task the console runs; runTask gives its result, which
// waitForTaskToEnd hands to whoever started it.
package com.ibm.hwmca.fw.task;

public class PresentationTask {
    protected PresentationTaskParms parms;
    private Object result;
    private boolean ended;

    public PresentationTask(PresentationTaskParms parms) {
        this.parms = parms != null ? parms : new PresentationTaskParms();
    }

    public PresentationTaskParms getPresentationTaskParms() { return parms; }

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
