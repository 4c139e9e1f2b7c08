package com.ibm.sfp.p.surveillance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Surveillance's event list and timer thread: a connect that lasts its timer makes the partition
 * CONNECTED; a disconnect that is followed by a connect within the outage timer is cancelled.
 */
public class SurveillanceEventListTest {

    /**
     * Each test gets a fresh directory as the console home, so state written by the event list
     * starts empty.
     */
    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() {
        // The previous value is kept so the property can be restored after the test, or cleared if
        // it was unset.
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
    }

    @AfterEach
    void restoreHome() {
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    private static SurveillanceEvent event(SurveillanceEventType type) {
        return new SurveillanceEvent("3", "lpar3", "lpar3.example", new Date(), type, "9117-MMA", "10ABCDE",
            null, "", "", null);
    }

    /**
     * Polls up to 100 × 50 ms = 5 s. It returns quietly on timeout, so a list that never drains
     * shows up as a failing assertion after the call.
     */
    private static void waitEmpty(SurveillanceEventList list) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // The emptiness check takes the list's monitor, as the size check in the test does.
            synchronized (list) {
                if (list.isEmpty()) {
                    return;
                }
            }
            Thread.sleep(50);
        }
    }

    @Test
    void connectSettlesAndOutageIsCancelledByReconnect() throws Exception {
        Surveillance surveillance = new Surveillance();
        SurveillancePartitionStateList states = new SurveillancePartitionStateList(surveillance);
        SurveillanceEventList list = new SurveillanceEventList(surveillance, states);

        assertNull(states.getStableConnectionState("9117-MMA", "10ABCDE", "3", null));
        // A delay of 0 lets the connect settle at once, so the partition becomes CONNECTED.
        list.add(event(SurveillanceEventType.CONNECT), 0);
        waitEmpty(list);
        assertEquals(SurveillancePartitionConnectionState.CONNECTED,
            states.getStableConnectionState("9117-MMA", "10ABCDE", "3", null));

        // an outage timed for an hour, then the partition connects again: the outage is dropped
        list.add(event(SurveillanceEventType.DISCONNECT), 3600000L);
        // The hour-long outage is still pending, so it is the only entry.
        synchronized (list) {
            assertEquals(1, list.size());
        }
        // This reconnect must remove the pending outage, or the list would not empty within the 5
        // s wait.
        list.add(event(SurveillanceEventType.CONNECT), 0);
        waitEmpty(list);
        assertEquals(SurveillancePartitionConnectionState.CONNECTED,
            states.getStableConnectionState("9117-MMA", "10ABCDE", "3", null));

        // an outage that lasts its timer leaves the partition NOT_CONNECTED
        list.add(event(SurveillanceEventType.DISCONNECT), 0);
        waitEmpty(list);
        assertEquals(SurveillancePartitionConnectionState.NOT_CONNECTED,
            states.getStableConnectionState("9117-MMA", "10ABCDE", "3", null));
    }
}
