// Stand-in for the console host: the states of a managed system, as the state codes its service
// processor reports (the codes the console's CEC data and the code compare), and their tests.
package com.ibm.hmc.common.cec;

public class CecState {
    // 0 is no state: the console answers it for a system it does not know (yet)
    public static final int OPERATING = 1;
    public static final int POWER_OFF = 3;
    public static final int INITIALIZING = 6;
    public static final int RUNNING = 8;
    public static final int ERROR = 12;
    public static final int STANDBY = 17;
    public static final int POWER_OFF_IN_PROGRESS = 32;
    public static final int RECOVERY = 251;
    public static final int INCOMPLETE = 253;
    public static final int NO_CONNECTION = 254;

    static final int[] CODES = { OPERATING, POWER_OFF, INITIALIZING, RUNNING, ERROR, STANDBY, POWER_OFF_IN_PROGRESS,
            RECOVERY, INCOMPLETE, NO_CONNECTION };
    static final String[] NAMES = { "Operating", "Power Off", "Initializing", "Running", "Error", "Standby",
            "Power Off In Progress", "Recovery", "Incomplete", "No Connection" };

    /** The code of a state name (as the fixture writes it); unknown names count as errors. */
    public static int valueOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return CODES[i];
            }
        }
        return ERROR;
    }

    /** The name of a state code, or null for a code that is no state. */
    static String nameOf(int code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == code) {
                return NAMES[i];
            }
        }
        return null;
    }

    public static boolean isRunning(int s) {
        return s == OPERATING || s == RUNNING;
    }

    public static boolean isOperating(int s) {
        return s == OPERATING || s == RUNNING;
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
