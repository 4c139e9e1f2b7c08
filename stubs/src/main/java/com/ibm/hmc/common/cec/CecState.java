// Stand-in for the console host: the states of a managed system, as numbers, and their tests.
package com.ibm.hmc.common.cec;

public class CecState {
    // 0 is no state: the console answers it for a system it does not know (yet)
    public static final int OPERATING = 1;
    public static final int POWER_OFF = 2;
    public static final int INITIALIZING = 3;
    public static final int ERROR = 4;
    public static final int STANDBY = 5;
    public static final int RECOVERY = 6;
    public static final int NO_CONNECTION = 7;
    public static final int INCOMPLETE = 8;
    public static final int POWER_OFF_IN_PROGRESS = 9;

    static final String[] NAMES = { "Unknown", "Operating", "Power Off", "Initializing", "Error", "Standby", "Recovery",
            "No Connection", "Incomplete", "Power Off In Progress" };

    /** The number of a state name (as the fixture writes it); unknown names count as errors. */
    public static int valueOf(String name) {
        for (int i = 1; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return ERROR;
    }

    public static boolean isRunning(int s) {
        return s == OPERATING;
    }

    public static boolean isOperating(int s) {
        return s == OPERATING;
    }

    public static boolean isPowerOff(int s) {
        return s == POWER_OFF;
    }

    public static boolean isPowerOffInProgress(int s) {
        return s == POWER_OFF_IN_PROGRESS;
    }

    public static boolean isStandbyMode(int s) {
        return s == STANDBY;
    }

    public static boolean isRecovery(int s) {
        return s == RECOVERY;
    }

    public static boolean isError(int s) {
        return s == ERROR;
    }

    public static boolean isIncomplete(int s) {
        return s == INCOMPLETE;
    }

    public static boolean isConnected(int s) {
        return s != NO_CONNECTION && s != INCOMPLETE;
    }

    public static boolean canCommunicate(int s) {
        return isConnected(s) && s != RECOVERY;
    }
}
