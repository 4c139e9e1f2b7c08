// Stand-in for the console host: a progress panel event (End), passed on by the procedures.
package com.ibm.hwmca.fw.task;

public class ProgressEndEvent {
    private final String text;

    public ProgressEndEvent(String text) { this.text = text; }

    public String toString() { return "End: " + text; }
}
