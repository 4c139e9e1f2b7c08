// Stand-in for the console host: tells which reservation changed.
package com.ibm.hwmca.fw.remres;

public class ReservationManagerEvent {
    private final String key;

    ReservationManagerEvent(String key) {
        this.key = key;
    }

    public String toString() {
        return key;
    }
}
