// Stand-in for the console host: runs work on threads of its own.
package com.ibm.hwmca.fw.util;

public class WorkThread {
    /** Work that invokeAsync runs: invoke(target, parms) on a new thread. */
    public interface Invoker {
        void invoke(Object target, Object parms) throws Exception;
    }

    public static void invokeAsync(final Object target, final Invoker invoker, final Object parms, String name) {
        Thread t = new Thread(name) {
            public void run() {
                try {
                    invoker.invoke(target, parms);
                } catch (Throwable e) {
                    Trace.trace("XWORKTHR", getName() + " failed", e);
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /**
     * Runs each Runnable on its own thread and waits at most timeout ms for all. The result has,
     * per Runnable, a Long (ms it took) or the exception it ended with. When time runs out, a
     * TimeExpiredException carries that array with null for the ones still running (which are
     * interrupted when asked).
     */
    public static Object[] runSynchronouslyTimed(final Runnable[] work, boolean interruptLate, int timeout)
            throws TimeExpiredException {
        final Object[] results = new Object[work.length];
        Thread[] threads = new Thread[work.length];
        for (int i = 0; i < work.length; i++) {
            final int n = i;
            threads[i] = new Thread("work " + i) {
                public void run() {
                    long start = System.currentTimeMillis();
                    Object r;
                    try {
                        work[n].run();
                        r = new Long(System.currentTimeMillis() - start);
                    } catch (Throwable e) {
                        r = e;
                    }
                    synchronized (results) {
                        results[n] = r;
                    }
                }
            };
            threads[i].setDaemon(true);
            threads[i].start();
        }
        long end = System.currentTimeMillis() + timeout;
        boolean late = false;
        for (int i = 0; i < threads.length; i++) {
            long left = end - System.currentTimeMillis();
            try {
                if (left > 0) {
                    threads[i].join(left);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (threads[i].isAlive()) {
                late = true;
                if (interruptLate) {
                    threads[i].interrupt();
                }
            }
        }
        synchronized (results) {
            Object[] copy = (Object[]) results.clone();
            if (late) {
                throw new TimeExpiredException("work did not end within " + timeout + " ms", copy);
            }
            return copy;
        }
    }
}
