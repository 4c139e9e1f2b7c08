// Stand-in for the console host: one call-home request; submit() hands it to the facility's queue.
package com.ibm.hwmca.fw.rsf;

import com.ibm.hwmca.fw.util.LocalizableText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RsfRequest {

    public static final int STATE_NEW = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_ACTIVE = 2;
    public static final int STATE_COMPLETE = 5;
    public static final int STATE_CANCELLED = 6;

    /** Queue side of the facility that owns the request. */
    public interface Queue {
        void submit(RsfRequest request);
    }

    private String id;
    private RsfRequestBody body;
    private String resultProcessor;
    private LocalizableText description;
    private Queue queue;
    private int state = STATE_NEW;
    private String callHomeServerName;
    private Map statusListeners = new HashMap();

    public RsfRequest(String id, RsfRequestBody body, String resultProcessor, LocalizableText description, Queue queue) {
        this.id = id;
        this.body = body;
        this.resultProcessor = resultProcessor;
        this.description = description;
        this.queue = queue;
    }

    public String getId() {
        return id;
    }

    public RsfRequestBody getBody() {
        return body;
    }

    public String getResultProcessor() {
        return resultProcessor;
    }

    public LocalizableText getDescription() {
        return description;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public String getCallHomeServerName() {
        return callHomeServerName;
    }

    public void setCallHomeServerName(String name) {
        callHomeServerName = name;
    }

    /** Registers a listener class (created by name) for one status event type. */
    public synchronized void addRsfStatusListener(String className, String eventType) {
        List l = (List) statusListeners.get(eventType);
        if (l == null) {
            l = new ArrayList();
            statusListeners.put(eventType, l);
        }
        if (!l.contains(className)) {
            l.add(className);
        }
    }

    public synchronized List getRsfStatusListeners(String eventType) {
        List l = (List) statusListeners.get(eventType);
        return l == null ? new ArrayList() : new ArrayList(l);
    }

    public void submit() {
        synchronized (this) {
            if (state != STATE_NEW) {
                throw new IllegalStateException("request " + id + " already submitted");
            }
            state = STATE_WAITING;
        }
        queue.submit(this);
    }

    public synchronized void cancel() {
        if (state == STATE_COMPLETE || state == STATE_CANCELLED) {
            throw new IllegalStateException("request " + id + " has ended");
        }
        state = STATE_CANCELLED;
    }

    public String toString() {
        return "RsfRequest " + id + " (" + description + ")";
    }
}
