package com.ibm.sfp.p.pa.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A <code>routine</code> element: the analysis routine's name, its class, whether it is created
 * lazily (on the first event it listens for) and the names of the events it listens for.
 */
public class AnalysisRoutineData {

    private String name = null;
    private String className = null;
    private boolean lazy = false;
    /**
     * File order is kept. Duplicate names are not removed.
     */
    private List eventNames = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = (className == null) ? null : className.trim();
    }

    public boolean isLazy() {
        return lazy;
    }

    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    /** Adds the name of one more event this routine listens for. */
    public void addEventName(String eventName) {
        // A null name is ignored. Blanks around a name are dropped so that it compares equal to
        // the event's name.
        if (eventName != null) {
            eventNames.add(eventName.trim());
        }
    }

    /** @return the names of the events this routine listens for, in file order */
    public List getEventNames() {
        // This is the live list, so changes made through it change this routine's data.
        return eventNames;
    }

    public String toString() {
        return "AnalysisRoutineData[name=" + name + ", class=" + className + ", lazy=" + lazy
            + ", listensfor=" + eventNames + "]";
    }
}
