package com.ibm.sfp.p.pa.config;

/**
 * An <code>event</code> element: the name routines listen for and the event class it stands for.
 */
public class AnalysisEventData {

    private String name = null;
    private String className = null;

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
        // Blanks around the class name text are dropped so that it can be used to load the class.
        // A null name stays null.
        this.className = (className == null) ? null : className.trim();
    }

    public String toString() {
        return "AnalysisEventData[name=" + name + ", class=" + className + "]";
    }
}
