// Stand-in for the console host: a progress panel event (Change), passed on by the procedures.
package com.ibm.hwmca.fw.task;

public class ProgressChangeEvent {
    private final String text;

    public ProgressChangeEvent(String text) { this.text = text; }

    public String toString() { return "Change: " + text; }
}
