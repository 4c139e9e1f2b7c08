// Stand-in for the console host: the states of a managed frame (its two power controller sides),
// as numbers, their tests and their display text.
package com.ibm.hmc.common.frame;

public class FrameStateText {
    // 0 is no state: the console answers it for a frame it does not know (yet)
    public static final int STANDBY_STANDBY = 1;
    public static final int STANDBY_NOT_AVAILABLE = 2;
    public static final int NO_CONNECTION = 3;
    public static final int INCOMPLETE = 4;
    public static final int RECOVERY = 5;

    private static final String[] NAMES = { "Unknown", "Standby/Standby", "Standby/Not Available", "No Connection",
            "Incomplete", "Recovery" };

    public static int valueOf(String name) {
        for (int i = 1; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return NO_CONNECTION;
    }

    public static String getStateValue(int state) {
        return state >= 0 && state < NAMES.length ? NAMES[state] : "Unknown";
    }

    public static String getStandbyStandbyStateString() {
        return NAMES[STANDBY_STANDBY];
    }

    public static boolean standbyStandbyState(int state) {
        return state == STANDBY_STANDBY;
    }

    public static boolean standbyNotAvailableState(int state) {
        return state == STANDBY_NOT_AVAILABLE;
    }

    public static boolean isConnected(int state) {
        return state == STANDBY_STANDBY || state == STANDBY_NOT_AVAILABLE;
    }
}
