// Stand-in for the console host: an event about a console object (created, changed, deleted):
// its type, the object class, and the old and new object.
package com.ibm.hsc.indication.client;

public class HSCEvent {
    private final int eventType;
    private final String objectType;
    private final Object oldObject;
    private final Object newObject;
    private final String eventKey;

    public HSCEvent(int eventType, String objectType, Object oldObject, Object newObject, String eventKey) {
        this.eventType = eventType;
        this.objectType = objectType;
        this.oldObject = oldObject;
        this.newObject = newObject;
        this.eventKey = eventKey;
    }

    public int getEventType() {
        return eventType;
    }

    public String getObjectType() {
        return objectType;
    }

    public Object getOldRObject() {
        return oldObject;
    }

    public Object getNewRObject() {
        return newObject;
    }

    public String getEventKey() {
        return eventKey;
    }

    public String toString() {
        return "HSCEvent[" + eventType + " " + objectType + " " + eventKey + "]";
    }
}
