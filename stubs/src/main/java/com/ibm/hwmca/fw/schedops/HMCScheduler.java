// Stand-in for the console host: the console's scheduler. Scheduled operations run on a timer
// thread at their times; each run and its result or failure is a line in <console home>/logs/scheduler.log.
package com.ibm.hwmca.fw.schedops;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HMCScheduler {
    private static HMCScheduler instance;

    private final Timer timer = new Timer("HMCScheduler", true);
    private final Map tasks = new HashMap();

    public static synchronized HMCScheduler getHMCScheduler() {
        if (instance == null) {
            instance = new HMCScheduler();
        }
        return instance;
    }

    public synchronized void addScheduledOperation(final ScheduledOperation op) throws SchedulerException {
        if (op == null || op.getSchedulable() == null || op.getSchedule() == null) {
            throw new SchedulerException("incomplete scheduled operation");
        }
        final Schedule s = op.getSchedule();
        TimerTask task = new TimerTask() {
            private long runs;

            public void run() {
                runs++;
                log("run " + op.getSchedulable().getClass().getName() + " (" + runs + " of " + s.getCount() + ")");
                try {
                    Object result = op.getSchedulable().performScheduledOperation(op);
                    log("done " + op.getSchedulable().getClass().getName() + ": " + result);
                } catch (Throwable t) {
                    log("failed " + op.getSchedulable().getClass().getName() + ": " + t);
                }
                if (runs >= s.getCount()) {
                    cancel();
                    synchronized (HMCScheduler.this) {
                        tasks.remove(op);
                    }
                }
            }
        };
        tasks.put(op, task);
        Date start = s.getStart() == null ? new Date() : s.getStart();
        if (s.getCount() > 1 && s.getInterval() > 0) {
            timer.schedule(task, start, s.getInterval());
        } else {
            timer.schedule(task, start);
        }
        log("scheduled " + op.getSchedulable().getClass().getName() + " at " + start);
    }

    public synchronized void removeScheduledOperation(ScheduledOperation op) throws SchedulerException {
        TimerTask task = (TimerTask) tasks.remove(op);
        if (task == null) {
            throw new SchedulerException("not scheduled");
        }
        task.cancel();
    }

    /** The scheduled operations for the target of the same kind (class) as the operation. */
    public synchronized List getScheduledOperations(OperationTarget target, Schedulable operation)
            throws SchedulerException {
        List result = new ArrayList();
        for (java.util.Iterator it = tasks.keySet().iterator(); it.hasNext();) {
            ScheduledOperation op = (ScheduledOperation) it.next();
            if ((target == null || target.equals(op.getOperationTarget()))
                    && (operation == null || operation.getClass().equals(op.getSchedulable().getClass()))) {
                result.add(op);
            }
        }
        return result;
    }

    private static synchronized void log(String line) {
        File f = new File(new File(System.getProperty("CONSOLE_PATH", "console"), "logs"), "scheduler.log");
        f.getParentFile().mkdirs();
        try {
            FileWriter w = new FileWriter(f, true);
            try {
                w.write(new Date() + " " + line + "\n");
            } finally {
                w.close();
            }
        } catch (IOException e) {
            System.err.println("cannot write " + f + ": " + e);
        }
    }
}
