// Stand-in for the console host: a progress panel event (Update), passed on by the procedures.
package com.ibm.hwmca.fw.task;

public class ProgressUpdateEvent {
    private final String text;

    public ProgressUpdateEvent(String text) { this.text = text; }

    public String toString() { return "Update: " + text; }
}
