package com.ibm.sfp.p.surveillance;

import com.ibm.hsc.common.util.AusMicrocodeLog;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.domain.ConsoleAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.event.SurveillanceNotificationDataEvent;
import com.ibm.sfp.p.pa.system.ConsoleSystem;
import com.ibm.sfp.p.pa.system.RemotePartitionSystem;
import com.ibm.sfp.ui.sys.serviceableevents.SFPException;

import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

//
// Start of Program Specifications
//
// Component: Surveillance
// Files    : SurveillanceTimerThread.java
//
// Function: This is the timer thread for the Surveillance Facility.  It
//           manages the SurveillanceEventList object and defines the state of
//           the timer thread.
//
//
// Dependencies: none
//
// Restrictions: none
//
// Notes: none
//
// End of Program Specifications
//

public class SurveillanceTimerThread implements Runnable
{
    private static final String TRACE_MASKD = "JSURVTTD";
    private static final String TRACE_MASKF = "JSURVTTF";
    private static final String TRACE_MASKT = "JSURVTTT";

    private SurveillanceTimerThreadState state =
                                         SurveillanceTimerThreadState.NOT_RUNNING;
    private SurveillanceEventList eventList;
    private SurveillancePartitionStateList partitionStates;
    private Surveillance surveillance;


    SurveillanceTimerThread(SurveillanceEventList el, SurveillancePartitionStateList psl, Surveillance surv)
    {
        this.eventList = el;
        this.partitionStates = psl;
        this.surveillance = surv;
    }

    /**
     * Builds one DISCONNECT event and passes it straight to processSE, bypassing the timer loop
     * and the connection-state checks.
     */
    public static void main(String[] p_args)
    {
        // quick debug driver: builds a single event and creates an SE for it
        SurveillanceEventList s_eventList = null;
        SurveillancePartitionStateList s_partitionStateList = null;
        Surveillance s_surveillance = null;
        SurveillanceEvent s_event = null;


        String s_partitionID = "0001";
        String s_partitionName = "partition1";
        String s_IPaddress = "partition1.lab.example";
        Date ts = new Date();
        SurveillanceEventType s_type = SurveillanceEventType.DISCONNECT;
        String s_mtm = "1234-123";
        String s_ms = "1234567";
        String s_src = "ZZZZ";
        String s_hmcIdentifier = "5678-123";
        String s_hmcFound = "7654321";

        s_surveillance = new Surveillance();
        s_partitionStateList = new SurveillancePartitionStateList(s_surveillance);
        s_event = new SurveillanceEvent(s_partitionID,
                                        s_partitionName,
                                        s_IPaddress,
                                        ts,
                                        s_type,
                                        s_mtm,
                                        s_ms,
                                        s_src,
                                        s_hmcIdentifier,
                                        s_hmcFound,
                                        null);
        s_eventList = new SurveillanceEventList(s_surveillance,
                                                s_partitionStateList);
        SurveillanceTimerThread s_timerThread =
             new SurveillanceTimerThread(s_eventList,
                                         s_partitionStateList,
                                         s_surveillance);

        s_timerThread.processSE(s_event);


    }

    /**
     * Loops for the life of the thread: waits on the eventList monitor until the earliest deadline
     * passes or a notify arrives, processes all expired entries, and returns once the list is
     * empty.
     */
    public void run()
    {
        long msTimeout = 0;

        Date firstEntryTime = null;

        while (true)
        {
            try
            {
                synchronized (eventList)
                {
                    try
                    {
                        // The list is keyed by deadline and firstKey gives the earliest one; an
                        // empty list throws NoSuchElementException rather than returning null.
                        firstEntryTime = (Date)eventList.firstKey();
                    }
                    catch (java.util.NoSuchElementException nsee)
                    {
                        // there are no entries so set first entry time to null
                        firstEntryTime = null;
                    }


                    if (firstEntryTime != null)
                    {
                        // Negative or zero when the first entry's deadline has already passed, so
                        // no wait happens and the list is processed at once.
                        msTimeout = (firstEntryTime.getTime() - (new Date()).getTime());
                        if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "Timer thread found first entry with timeout of " + msTimeout);
                        // entries remain to be processed

                        // if still time to wait, wait
                        if (msTimeout > 0)
                        {
                            // if still time to wait for first entry
                            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "Timer thread starting to sleep for " + msTimeout + " milliseconds or until notified.");
                            try
                            {
                                 // wait releases the eventList monitor so wakeup and list changes
                                 // can proceed; it returns on timeout, on notify, or spuriously,
                                 // and the loop then recomputes the timeout from the current first
                                 // key.
                                 eventList.wait(msTimeout);
                                 if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "Timer thread woke up.");
                            }
                            catch (InterruptedException e)
                            {
                                // just continue.  Notification could be because
                                // a new entry with a shorter timeout has been added
                                // to the list or because the add() or remove methods
                                // were called on eventList.  Either way, this is
                                // not a problem
                            }
                        }

                    }

                    // exit if nothing left to be processed
                    if (eventList.isEmpty())
                    {
                        // set state to NOT_RUNNING e.g. about to exit
                        setState(SurveillanceTimerThreadState.NOT_RUNNING);
                        // Exits with the eventList lock held through the state change, so a caller
                        // that checks the state under the same lock sees either a live waiting
                        // thread or NOT_RUNNING, never a gap.
                        return;
                    }


                    // process the list of entries
                    processList();
                }
            }
            catch(Throwable t)
            {
                // Any failure inside the loop is caught here so the thread keeps running; the
                // one-minute sleep keeps a repeating failure from spinning and filling the log.
                if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, "Throwable caught in timer thread: " + t);
                // log this error and sleep for a full minute
                new AusMicrocodeLog(Surveillance.SURVEILLANCE_TIMER_THREAD_LOG_INFO,
                                    (short) 8,
                                    t).writeEntry(null);

                try
                {
                    // Sleeps outside the eventList lock, since the synchronized block has already
                    // been left when the exception propagated.
                    Thread.sleep(1000 * 60);
                }
                catch (InterruptedException ie)
                {
                    // this is a pretty impossible exception in this case,
                    // but lets just ignore it if it does occur
                }
            }
        }
    }

    void setState(SurveillanceTimerThreadState newState)
    {
        if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD, "State of timer thread being set to " + newState);
        // this method is called from this object's run method whenever state
        // changes
        state = newState;
    }
    SurveillanceTimerThreadState getState()
    {
        return state;
    }

    /**
     * Must hold the eventList monitor to call notify. It wakes the timer from its timed wait so
     * the timeout is recomputed after the list changes.
     */
    void wakeup()
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> wakeup()");
        synchronized (eventList)
        {
            // this method is called by methods of Surveillance


            // this method should synchronize on the monitor of the event list.
            // Notify this object after changes have been made to the event list
            eventList.notify();
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- wakeup()");
    }

    /**
     * Runs with the eventList lock held by run. Every key whose deadline is at or before the time
     * taken at entry is processed and removed; later keys are left for the next pass.
     */
    private void processList()
    {
        Date currentTime = null;
        Set keys = null;
        Date tempTime = null;
        SurveillanceEvent currentEvent = null;
        Vector deletions = null;


        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> processList()");

        // Taken once so every key in this pass is compared against the same moment.
        currentTime = new Date();
        keys = eventList.keySet();
        deletions = new Vector();
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext())
        {
            tempTime = (Date)keyIterator.next();
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "comparing key of " + Surveillance.TS_FORMATTER.format(tempTime) + " to current time of " + Surveillance.TS_FORMATTER.format(currentTime));
            // has the end of the timeout period been exceeded?
            if (tempTime.compareTo(currentTime) <= 0)
            {
                // yes, this entry needs to be processed
                // remove the list of events from the list
                // cycle through each event
                Iterator eventIterator = ((Vector)eventList.get(tempTime)).iterator();
                while (eventIterator.hasNext())
                {
                    currentEvent = (SurveillanceEvent)eventIterator.next();
                    process(currentEvent, tempTime);
                    // if this is an event with a null adaptor, like those
                    // built to take convert certain 'NOT_YET_CONNECTED' event
                    // types, then remove it from the main state machine -- save
                    // a reference to it to remove it later to avoid concurrent
                    // modification exception
                    if (currentEvent.getType().equals(SurveillanceEventType.CONNECT) &&
                        currentEvent.getAdapter() == null)
                    {
                        // Collected now and deleted after both loops, because deleting from
                        // eventList during the iteration would invalidate the live iterators.
                        deletions.add(currentEvent);
                    }
                }

                // remove the entry
                keyIterator.remove();
                if (Trace.LEVEL >= 3) eventList.doDebug("removed event so the events are now : ");
            }
        }

        // handle the deletions
        Iterator deletionIterator = deletions.iterator();
        while (deletionIterator.hasNext())
        {
            currentEvent = (SurveillanceEvent) deletionIterator.next();
            // For each CONNECT event without an adapter, the matching NOT_YET_CONNECTED entry for
            // the same machine and partition is dropped.
            eventList.delete(currentEvent.getCECMTM(),
                             currentEvent.getCECMS(),
                             currentEvent.getPartitionId(),
                             SurveillanceEventType.NOT_YET_CONNECTED,
                             null);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- processList()");
    }

    /**
     * Applies one expired event to the partition state list. DISCONNECT reads the previous stable
     * state before overwriting it, so a surveillance event is raised only on a CONNECTED to
     * NOT_CONNECTED transition.
     */
    private void process(SurveillanceEvent p_event,
                         Date p_eventKey)
    {
        SurveillancePartitionConnectionState partitionConnectionState = null;

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> process(" + p_event + ", " + p_eventKey + ")");

        if (p_event.getType().equals(SurveillanceEventType.CONNECT))
        {
            // set this partition's stable state to connected
            partitionStates.setStableConnectionState(p_event.getCECMTM(),
                                                     p_event.getCECMS(),
                                                     p_event.getPartitionId(),
                                                     SurveillancePartitionConnectionState.CONNECTED,
                                                     p_event.getAdapter());
        }
        else
        if (p_event.getType().equals(SurveillanceEventType.DISCONNECT))
        {
            // Must be read before the stable state is set to NOT_CONNECTED below; reversing the
            // order would make the CONNECTED check always fail.
            partitionConnectionState = partitionStates.getStableConnectionState(p_event.getCECMTM(),
                                                                                p_event.getCECMS(),
                                                                                p_event.getPartitionId(),
                                                                                p_event.getAdapter());

            // if the partition is known (not null) and it was previously connected
            // and surveillance is enabled on this system
            // and the partition is active
            // and the partition did not just cease to be running
            if (partitionConnectionState != null &&
                partitionConnectionState.equals(SurveillancePartitionConnectionState.CONNECTED) &&
                surveillance.doSurveillancePerConfig(p_event.getPartitionId(), p_event.getCECMTM(), p_event.getCECMS()) &&
                p_event.getPartitionIsRunning() &&
                !p_event.getBecameNotRunning() )
            {
                // create an se
                processSE(p_event);
            }

            // set this partition's stable state to NOT connected
            partitionStates.setStableConnectionState(p_event.getCECMTM(),
                                                     p_event.getCECMS(),
                                                     p_event.getPartitionId(),
                                                     SurveillancePartitionConnectionState.NOT_CONNECTED,
                                                     p_event.getAdapter());

        }
        else
        if (p_event.getType().equals(SurveillanceEventType.NOT_YET_CONNECTED))
        {
            // if surveillance is enabled
            if (surveillance.doSurveillancePerConfig(p_event.getPartitionId(), p_event.getCECMTM(), p_event.getCECMS()) &&
                p_event.getPartitionIsRunning())
            {
                // create an se
                processSE(p_event);

                // make note of the processed 'not yet connected' event
                partitionStates.setHasProcessedNYC(p_event.getCECMTM(),
                                                   p_event.getCECMS(),
                                                   p_event.getPartitionId(),
                                                   true,
                                                   p_event.getAdapter());
            }
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- process()");
    }

    /**
     * An SFPException from createSE is logged and swallowed, so one failed event never stops
     * processing of the remaining entries.
     */
    private void processSE(SurveillanceEvent p_event)
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> processSE(" + p_event + ")");
        // this should not be a surveillance ECF or a partition start or stop situation
        // try to create/log it -- it should not be necessary to synchronize on the
        // list as we should already have it locked.
        try
        {
            createSE(p_event);
        }
        catch (SFPException e)
        {
            // log an error on the couldn't create surv ECF
            new AusMicrocodeLog(Surveillance.SURVEILLANCE_TIMER_THREAD_LOG_INFO,
                                (short) 0,
                                e).writeEntry(null);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "<- processSE(" + p_event + ")");
    }

    /**
     * Throws SFPException when the domain manager or the console domain cannot be obtained;
     * nothing is logged in that case.
     */
    private void createSE(SurveillanceEvent p_event)
        throws SFPException
    {
        // a surveillance SE needs to be created
        SurveillanceNotificationDataEvent l_event = null;
        ConsoleSystem l_consoleSystem = null;
        RemotePartitionSystem l_partitionSystem = null;
        ConsoleAnalysisDomain l_consoleAnalDomain = null;
        DomainManager l_domainManager = null;

        // get a reference to hmc's Problem Analysis Domain Manager
        l_domainManager = DomainManager.getDomainManager();
        if (l_domainManager != null)
        {
            // yes, get a reference to the Console domain analyzer
            l_consoleAnalDomain = (ConsoleAnalysisDomain)l_domainManager.get(ConsoleAnalysisDomain.CAD_DOMAINID);
            if (l_consoleAnalDomain != null)
            {
                // Build the SurveillanceNotificationDataEvent
                // build end point a
                l_consoleSystem = l_consoleAnalDomain.getConsoleSystem();

                // build end point b
                l_partitionSystem = new RemotePartitionSystem(
                                                              getMachineType(p_event.getCECMTM()),
                                                              getMachineModel(p_event.getCECMTM()),
                                                              p_event.getCECMS(),
                                                              p_event.getPartitionName(),
                                                              p_event.getPartitionId(),
                                                              p_event.getHostName());

                // build the SE
                l_event = new SurveillanceNotificationDataEvent(this);

                // indicate the method of failure detection and the related hmc
                // adapter.  This is used for calculating message severity, problem
                // descriptions, related messages -- lots of things actually
                if ( p_event.getAdapter() == null )
                {
                    // The failure reason records whether the event carried an HMC adapter. An
                    // adapter is attached to the event only for the value 8.
                    l_event.setFailureReason(4);
                }
                else
                {
                    l_event.setFailureReason(8);
                    l_event.setHmcFailingAdapter(p_event.getAdapter());
                }
                l_event.setEndPointA(l_consoleSystem);
                l_event.setEndPointB(l_partitionSystem);

                l_event.setSRC(p_event.getErrorCode());


                Object[] parms = null;
                // With no partition name, message 0109 is built with null parameters.
                if (p_event.getPartitionName() != null)
                {
                    parms = new Object[1];
                    parms[0] = p_event.getPartitionName();
                }
                LocalizableText msg = new LocalizableText("com.ibm.hsc.common.bundles.SFPResourceBundleMessages",
                                                          "0109",
                                                          parms);

                l_event.setSvcEventText(msg);

                // log the SurveillanceNotificationDataEvent
                l_event.log();

            }
            else
            {
                throw new SFPException("Cannot get HMC console domain.");
            }
        }
        else
        {
            throw new SFPException("Cannot get Problem Analysis Domain Manager.");
        }

    }


    /**
     * Returns the part before the first hyphen, e.g. "1234-123" gives "1234". It returns "" for
     * null, for no hyphen, or for a leading hyphen.
     */
    private static String getMachineType(String mtm)
    {
        int hyphenIndex=0;
        String mt="";

        if(mtm!=null)
        {
            hyphenIndex=mtm.indexOf('-');
            if(hyphenIndex>0)
            {
                mt=mtm.substring(0,hyphenIndex);
            }
        }
        return mt;
    }

    /**
     * Returns the part after the first hyphen, e.g. "1234-123" gives "123". It returns "" for
     * null, for no hyphen, or for a trailing hyphen; "-123" still gives "123".
     */
    private static String getMachineModel(String mtm)
    {
        int hyphenIndex=0;
        String mm="";

        if(mtm!=null)
        {
            hyphenIndex=mtm.indexOf('-');
            if(hyphenIndex>=0 && hyphenIndex<(mtm.length()-1))
            {
                mm=mtm.substring(hyphenIndex+1);
            }
        }
        return mm;
    }

}
