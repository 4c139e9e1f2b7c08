package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.sfp.p.pa.util.PAHscEventHandler;
import com.ibm.sfp.p.pa.util.PAHscEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows an activate or deactivate power domain command through the console's events: the
 * progress code events (306) and the completion event (307) of the managed system. It is created
 * before the command is sent, so that no event is missed, and is given the command's response
 * once the command was accepted; run() then feeds the progress to the response and completes it.
 */
public class PIServiceActionCMAsyncEventListener implements Runnable, PAHscEventListener {

    public static final int ACTIVATE = 1;
    public static final int DEACTIVATE = 2;

    private static final int EVENT_PROGRESS_SRC = 306;
    private static final int EVENT_COMPLETION = 307;
    private static final String EVENT_OBJECT_TYPE = "IBMHSC_ComputerSystem";
    /** The longest time to follow a command: the longest activate a procedure waits for (3 hours). */
    private static final long MAX_WAIT_MILLIS = 3L * 60L * 60L * 1000L;

    private final String mtms;
    private final int operation;
    private final List events = new ArrayList();
    private final PAHscEventHandler eventHandler;
    private final int[] subscriptions = new int[2];
    private PIAsyncFspCommandResponse response;

    /**
     * @param inResponse the command's response, or null when it is set later with setResponseObject
     * @param inMtms the managed system the command goes to
     * @param inOperation ACTIVATE or DEACTIVATE
     */
    public PIServiceActionCMAsyncEventListener(PIAsyncFspCommandResponse inResponse, String inMtms, int inOperation) {
        response = inResponse;
        mtms = inMtms;
        operation = inOperation;
        eventHandler = PAHscEventHandler.buildHandler(this, new HashMap());
        subscriptions[0] = eventHandler.addSubscription(EVENT_PROGRESS_SRC, EVENT_OBJECT_TYPE);
        subscriptions[1] = eventHandler.addSubscription(EVENT_COMPLETION, EVENT_OBJECT_TYPE);
    }

    public synchronized void setResponseObject(PIAsyncFspCommandResponse inResponse) {
        response = inResponse;
        notifyAll();
    }

    public synchronized void hscEventOccured(HSCEvent evt) {
        events.add(evt);
        notifyAll();
    }

    public void run() {
        try {
            follow();
        }
        finally {
            // This is in the finally block so the subscriptions are dropped on every exit,
            // including timeout, interrupt and runtime exceptions. Only ids of zero or more are
            // removed.
            for (int i = 0; i < subscriptions.length; i++) {
                if (subscriptions[i] >= 0) {
                    eventHandler.removeSubscription(subscriptions[i]);
                }
            }
        }
    }

    private void follow() {
        // The deadline counts from when run() starts, not from construction.
        long end = System.currentTimeMillis() + MAX_WAIT_MILLIS;
        int received = 0;
        String lastMajor = "";
        String lastMinor = "";
        while (true) {
            List batch;
            PIAsyncFspCommandResponse target;
            synchronized (this) {
                // Events that arrive before the response is set stay queued and are handled once
                // it is set.
                while ((events.isEmpty() || response == null) && System.currentTimeMillis() < end) {
                    // If the response was completed elsewhere, following ends even when no event
                    // came.
                    if (response != null && response.isComplete()) {
                        return;
                    }
                    try {
                        // The wait is capped at 30 s and is never less than 1 ms, because wait(0)
                        // would block with no limit. With 10 s left it waits 10 s; with the
                        // deadline already passed it waits 1 ms, and the loop then ends.
                        wait(Math.max(1L, Math.min(30000L, end - System.currentTimeMillis())));
                    }
                    catch (InterruptedException e) {
                        // An interrupt stops following and leaves the response as it is.
                        return;
                    }
                }
                // Either condition here means the deadline passed. The response is then left
                // incomplete.
                if (response == null || events.isEmpty()) {
                    return; // timed out
                }
                if (response.isComplete()) {
                    return;
                }
                // The events are copied and cleared while the lock is held. Events that arrive
                // during processing queue for the next round, and processSRC and complete run
                // without the lock.
                batch = new ArrayList(events);
                events.clear();
                target = response;
            }
            for (int i = 0; i < batch.size(); i++) {
                HSCEvent evt = (HSCEvent) batch.get(i);
                // A non-Map object reads as an empty map, so every field below is absent.
                Map data = evt.getOldRObject() instanceof Map ? (Map) evt.getOldRObject() : new HashMap();
                if (evt.getEventType() == EVENT_PROGRESS_SRC) {
                    String src = srcOf(data.get("SRC_DATA"));
                    Object type = data.get("SRC_TYPE");
                    // A SRC_TYPE of 1 counts as a major code and raises the count. Any other or
                    // missing type only replaces the last minor code.
                    if (type instanceof Number && ((Number) type).intValue() == 1) {
                        received++;
                        lastMajor = src;
                    }
                    else {
                        lastMinor = src;
                    }
                    target.processSRC(target.getExpectedNumberOfMajorProgressCodes(), received, lastMajor, lastMinor);
                }
                else if (evt.getEventType() == EVENT_COMPLETION) {
                    Object status = data.get("STATUS");
                    // A missing or non-numeric STATUS completes the response with 0x0006.
                    Short value = Short.valueOf(status instanceof Number ? ((Number) status).shortValue() : (short) 0x0006);
                    Object plid = data.get("PLID");
                    Object recovery = data.get("RECOVERY_STATUS");
                    Object location = data.get("NEW_LOCATION_CODE");
                    // A PLID or recovery status that is not a number is passed as null.
                    target.complete(value, location != null ? location.toString() : null,
                        plid instanceof Number ? Integer.valueOf(((Number) plid).intValue()) : null,
                        recovery instanceof Number ? FspRecoveryStatus.valueOf(((Number) recovery).intValue()) : null);
                    // The completion ends following. Any later events in the same batch are
                    // dropped.
                    return;
                }
            }
        }
    }

    /** The SRC text of a progress event: characters 40 to 71 of its data when it is that long. */
    private static String srcOf(Object srcData) {
        String s = srcData != null ? srcData.toString() : "";
        // Long data gives 31 characters, indexes 40 through 70, and they are not trimmed. Shorter
        // data is returned whole but trimmed. Null data gives an empty string.
        return s.length() >= 71 ? s.substring(40, 71) : s.trim();
    }

    public String toString() {
        // Any operation other than ACTIVATE shows as deactivate.
        return "PIServiceActionCMAsyncEventListener{mtms=" + mtms + ", operation="
            + (operation == ACTIVATE ? "activate" : "deactivate") + "}";
    }
}
