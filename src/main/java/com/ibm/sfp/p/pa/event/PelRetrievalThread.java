/*
 * Queues requests to fetch PEL records from a PIFsp and hands them to one daemon worker thread.
 * The worker takes each request, fetches the records after the FSP's stored last entry ID, logs
 * each one as a PelDataEvent through the request's logger, acknowledges it and saves the new last
 * ID. getPelRetrievalThread returns the single shared instance, and queueFspLeid adds or updates a
 * request and starts the worker when none is running. Every access to the queue and to the worker
 * field happens while holding retrievalQueueLock. The worker ends itself after 30 minutes with an
 * empty queue and is created again by the next request.
 */
package com.ibm.sfp.p.pa.event;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.sfp.p.pa.system.PIFsp;
import com.ibm.sfp.p.pa.system.RemoteMachineSystemMonitor;
import com.ibm.sfp.p.pa.system.RemoteSystemManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PelRetrievalThread {
    /**
     * Used as both error IDs of the framework log entry written when one PEL cannot be processed.
     */
    public static final short ERRID_6701 = (short)0x6701;

    // default tracing
    private final static String TRACE_MASKT =  "PPAPELRT";
    private final static String TRACE_MASKF =  "PPAPELRF";

    /**
     * Guards creation of the shared instance in getPelRetrievalThread.
     */
    private static Object threadLockObject = new Object();

    /**
     * FIFO list of QueueObject requests. queueFspLeid keeps at most one entry per fsp and logger
     * pair.
     */
    private List retrievalQueue = new ArrayList();
    private Object retrievalQueueLock = new Object();
    
    /** worker thread **/
    private PelRetrievalWorkerThread worker = null;
    
    /** max worker idle time **/
    private final static int MAX_WORKER_IDLE = 30 * 60 * 1000;

    /**
     * The loop waits for a request, removes it under the lock, then retrieves outside the lock so
     * that new requests can be queued meanwhile.
     */
    private class PelRetrievalWorkerThread extends Thread {
        /**
         * Written by terminate() and read in run(), both while holding retrievalQueueLock.
         */
        private boolean terminate = false;

        void terminate() {
            Trace.trace(TRACE_MASKF,"<> PelRetrievalWorkerThread.terminate()");
            terminate = true;
        }
        public void run() {
            Trace.trace(TRACE_MASKT,"-> PelRetrievalWorkerThread.run() ");
            while (true) {
                Trace.trace(TRACE_MASKF, "PelRetrievalWorkerThread.run(): --> while(true)");
                QueueObject thisQueueObject = null;
                try {
                    synchronized(retrievalQueueLock) {
                        // The idle budget is reset on each pass through the loop, so the 30
                        // minutes are counted from the last request handled.
                        long toWait = MAX_WORKER_IDLE;
                        while (!terminate && retrievalQueue.isEmpty() && toWait > 0) {
                            long startedWait = System.currentTimeMillis();
                            try {
                                Trace.trace(TRACE_MASKF,"wait now");
                                retrievalQueueLock.wait(toWait);
                            }
                            catch (InterruptedException e) {
                                Trace.trace(TRACE_MASKF,"wait now exception "+e);
                            }
                            // Only the time actually spent waiting is subtracted, so early wakeups
                            // do not extend the limit: waking after 10 minutes with the queue
                            // still empty leaves 20 minutes to wait.
                            toWait -= (System.currentTimeMillis() - startedWait);
                        }
                        // Termination is checked before the queue, so pending requests are left
                        // unprocessed once terminate is set.
                        if (terminate) {
                            Trace.trace(TRACE_MASKF,"externally terminated thread");
                           return;
                        }
                        else if (!retrievalQueue.isEmpty()) {
                            thisQueueObject = (QueueObject)retrievalQueue.remove(0);
                            Trace.trace(TRACE_MASKF," have a queue one of which is "+thisQueueObject.getFsp().getMTMS()+" pull it off the queue");
                            
                        }
                        /**
                         * If we are done with all the retrieval processing,
                         * shutdown ourselves, we will start again later when
                         * necessary
                         */
                        else {
                            Trace.trace(TRACE_MASKF,"shutting down due to inactivity");
                            // Runs with the lock held, which notifyAll inside shutdownThread
                            // requires. Setting worker to null lets the next queueFspLeid start a
                            // fresh thread.
                            shutdownThread();
                            return;
                        }
                    }
                } catch (Throwable e) {
                    // Any other throwable is traced and the loop goes on, so one bad pass does not
                    // stop the worker.
                    Trace.trace(TRACE_MASKF,e);
                    // Rethrow the thread kill
                    if (e instanceof ThreadDeath) {
                        throw (ThreadDeath)e;
                    }
                }
                if (thisQueueObject!=null) {
                    try {
                        // Runs without the lock, so queueFspLeid can update or add requests while
                        // slow retrieval is in progress.
                        retrievePelsForFsp(thisQueueObject.getFsp(), thisQueueObject.getLogger(), thisQueueObject.getLeid());
                    } catch (RuntimeException e) {
                        Trace.trace(TRACE_MASKF,e);
                    }
                }
                Trace.trace(TRACE_MASKF, "PelRetrievalWorkerThread.run(): <-- while(true)");
            }
        }

        /**
         * Fetches the PELs between the FSP's stored last entry ID and leid, logs and acknowledges
         * each one, then stores and publishes the ID of the last parsed PEL.
         */
        private void retrievePelsForFsp(PIFsp thisFsp, DistributedDataEventLogger logger, Long leid ) {
            Trace.trace(TRACE_MASKF,"-> PelRetrievalWorkerThread.retrievePelsForFsp("+thisFsp+", "+logger+", "+leid+")");
            boolean startPoint = false;
            boolean stopPoint = false;
            // a zero id means no start or stop point is given
            if (thisFsp.getLastLogEntryID()!=0) {
                startPoint = true;
            }
            // Likewise, a leid of 0 means no stop point is passed to getPELs.
            if (leid.longValue()!=0) {
                stopPoint = true;
            }
            Map cfgMap=null;
            // Only monitor loggers supply a configuration map; for any other logger getPELs
            // receives null.
            if (logger instanceof RemoteMachineSystemMonitor) {
                cfgMap=( (RemoteMachineSystemMonitor) logger).getMonitorCfgMap();
            }
            Vector pelVector = thisFsp.getPELs(cfgMap,
                                               startPoint,
                                               thisFsp.getLastLogEntryID(),
                                               stopPoint,
                                               leid );
            // Returning here leaves the FSP's stored last entry ID unchanged.
            if (pelVector.size() == 0) {
                Trace.trace(TRACE_MASKF,"<- PelRetrievalWorkerThread.retrievePelsForFsp() no data retrieved");
                return;
            }
            PelDataEvent pde=null;
            PelDataEvent lastParsed=null;
            
            for (int i = 0; i < pelVector.size(); i++) {
                try {
                    Trace.trace(TRACE_MASKF,"processing PEL " + (i+1) + " of " + pelVector.size());
                    pde = new PelDataEvent(thisFsp);
                    pde.setSystem(thisFsp);
                    // Each vector element is the raw byte array of one PEL.
                    pde.setData( (byte[]) pelVector.get(i));
                    lastParsed = pde;
                    Trace.trace(TRACE_MASKF,
                                "logging PEL " + (i+1) + " of " + pelVector.size() +
                                " (leid="+ Integer.toHexString(pde.getFipsLogID())+
                                ", plid="+Integer.toHexString(pde.getPlatformLogID())+")");
                    Trace.trace(TRACE_MASKF,  "data" + (byte[]) pelVector.get(i));
                    logger.log(pde);
                    // The int ID goes through a hex string so that it is read as unsigned:
                    // 0xFFFFFFFF becomes 4294967295 rather than -1.
                    thisFsp.acknowledgePEL(new Long(Long.parseLong(Integer.toHexString(pde.getFipsLogID()),16)));
                } catch (Exception e) {
                    // A failing PEL is recorded in the error log together with its raw bytes, and
                    // the loop moves on to the next one.
                    Trace.trace(TRACE_MASKF,e);
                    FrameworkLog theLog =
                        new FrameworkLog(new FrameworkClassLogInfo((byte) 50,"PEL LOG ERR"),
                                         (short) 16384,
                                         ERRID_6701,
                                         ERRID_6701);
                    String dataString = " PEL could not be processed ";
                    theLog.setTowerData(dataString);
                    theLog.add((byte) 4,(byte[])pelVector.get(i));
                    theLog.log(MicrocodeLogAttributes.ERROR_LOG);
                }
            }
            // lastParsed is the last event whose data was set, so the stored ID moves to the
            // last PEL whose ID could be read.
            if (lastParsed!=null) {
                Trace.trace(TRACE_MASKF, " setting lastLeid="+Long.toString(lastParsed.getFipsLogID(),16));
                // The ID is stored on the FSP, then changeLiveSystem is given the updated FSP. A
                // failure there is only traced, and the ID already set on the FSP stays.
                thisFsp.setLastLogEntryID(lastParsed.getFipsLogID());
                try {
                    RemoteSystemManager.getRemoteSystemManager().changeLiveSystem(thisFsp);
                } catch (HException he) {
                    Trace.trace(TRACE_MASKF,he);
                }
            }
            Trace.trace(TRACE_MASKF,"<- PelRetrievalWorkerThread.retrievePelsForFsp()");
        }
    }


    /**
     * Called only from queueFspLeid with retrievalQueueLock held, so two callers cannot both see a
     * null worker and start two threads.
     */
    private void startThread() {
        Trace.trace(TRACE_MASKF,"-> PelRetrievalThread.startThread()");
        if (worker == null) {
            worker = new PelRetrievalWorkerThread();
            worker.setDaemon(true);
            worker.setName("PelRetrievalWorkerThread");
            worker.start();
        }
        Trace.trace(TRACE_MASKF,"<- PelRetrievalThread.startThread()");
    }

    /**
     * Must be called with retrievalQueueLock held, because notifyAll throws
     * IllegalMonitorStateException otherwise.
     */
    private void shutdownThread() {
        Trace.trace(TRACE_MASKF,"-> PelRetrievalThread.shutdownThread()");
        if (worker != null) {
            worker.terminate();
            retrievalQueueLock.notifyAll();
            worker = null;
        }
        Trace.trace(TRACE_MASKF,"<- PelRetrievalThread.shutdownThread()");
        
    }
    
    /**
     * Created once, on first use, by getPelRetrievalThread.
     */
    private static PelRetrievalThread reThread=null;
    
    /**
     * The check and the construction happen together under threadLockObject, so concurrent callers
     * all receive the same instance.
     */
    public static PelRetrievalThread getPelRetrievalThread() {
        Trace.trace(TRACE_MASKT,"-> PelRetrievalThread.getPelRetrievalThread() reThread = "+reThread);
        synchronized (threadLockObject) {
            if (reThread==null) {
                Trace.trace(TRACE_MASKF,"reThread == null, constructing new PelRetrievalThread");
                reThread=new PelRetrievalThread();
            }
        }
        Trace.trace(TRACE_MASKT,"<- PelRetrievalThread.getPelRetrievalThread()");
        return reThread;
    }
    
    /**
     * Starts the worker if it is not running, then merges the request into the queue and wakes the
     * worker.
     */
    public void queueFspLeid(PIFsp fsp, DistributedDataEventLogger logger, Long leid) throws HException {
        Trace.trace(TRACE_MASKT,"-> PelRetrievalThread.queueFspLeid("+fsp+", "+logger+", "+leid+")");
        
        synchronized(retrievalQueueLock) {
            Trace.trace(TRACE_MASKF,"--> synchronized(retrievalQueueLock)");
            startThread();
            Iterator rqI=retrievalQueue.iterator();
            boolean match=false;
            while (rqI.hasNext() && !match) {
                QueueObject thisElement=(QueueObject)rqI.next();
                // A request matches when both the FSP and the logger are equal, so the same FSP
                // can be queued once for each logger.
                if (thisElement.getFsp().equals(fsp) &&
                    thisElement.getLogger().equals(logger)) {
                    Trace.trace(TRACE_MASKF," update leid for  "+fsp.getMTMS()+" from "+thisElement.getLeid()+" to "+leid);
                    match=true;
                    // The pending request keeps its place in the queue and takes the newer stop
                    // ID: queueing 0x10 and then 0x20 for one pair leaves a single request with
                    // 0x20.
                    thisElement.setLeid(leid);
                }
            }
            if (!match) {
                Trace.trace(TRACE_MASKF," add new element to queue "+fsp.getMTMS()+" leid "+leid);
                retrievalQueue.add(new QueueObject(fsp,logger,leid));
            }
            // Wakes the worker if it is waiting in run, so the request is handled without waiting
            // out the idle time.
            retrievalQueueLock.notifyAll();
            Trace.trace(TRACE_MASKF,"<-- synchronized(retrievalQueueLock)");
        }
        Trace.trace(TRACE_MASKT,"<- PelRetrievalThread.queueFspLeid()");
    }
    
    /**
     * Holds one pending retrieval: the FSP to read, the logger to send events to, and the entry ID
     * to stop at.
     */
    private class QueueObject {
        private PIFsp fsp = null;
        private DistributedDataEventLogger logger = null;
        private Long leid = null;
        
        public QueueObject(PIFsp pifsp, DistributedDataEventLogger ddelogger, Long leidToRead) { 
            Trace.trace(TRACE_MASKT,"-> QueueObject.QueueObject("+pifsp+", "+ddelogger+", "+leidToRead+")");
            fsp = pifsp;
            logger = ddelogger;
            leid = leidToRead;
            Trace.trace(TRACE_MASKT,"<- QueueObject.QueueObject()");
        }
        public PIFsp getFsp() {
            Trace.trace(TRACE_MASKT,"<> QueueObject.getFsp(): returns "+fsp);
            return fsp;
        }
        public void setFsp(PIFsp fsp) {
            Trace.trace(TRACE_MASKT,"<> QueueObject.setFsp("+fsp+")");
            this.fsp = fsp;
        }
        public Long getLeid() {
            Trace.trace(TRACE_MASKT,"<> QueueObject.getLeid(): returns "+leid);
            return leid;
        }
        public void setLeid(Long leid) {
            Trace.trace(TRACE_MASKT,"<> QueueObject.setLeid("+leid+")");
            this.leid = leid;
        }
        public DistributedDataEventLogger getLogger() {
            Trace.trace(TRACE_MASKT,"<> QueueObject.getLogger()");
            return logger;
        }
        public void setLogger(DistributedDataEventLogger logger) {
            Trace.trace(TRACE_MASKT,"<> QueueObject.setLogger("+logger+")");
            this.logger = logger;
        }
    }
}
