// Stand-in for the console host: the display text of the managed-system states.
package com.ibm.hmc.common.cec;

import java.util.Locale;

public class CecStateText {
    public static String getStateValue(int state) {
        return state >= 0 && state < CecState.NAMES.length ? CecState.NAMES[state] : "Unknown";
    }

    public static String getStateValue(int state, Locale locale) {
        return getStateValue(state);
    }

    public static String getStateValue(Number state, Locale locale) {
        return getStateValue(state == null ? -1 : state.intValue());
    }

    public static String getReadyStateString() {
        return CecState.NAMES[CecState.OPERATING];
    }

    public static String getStandbyStateString() {
        return CecState.NAMES[CecState.STANDBY];
    }

    public static String getNoPowerStateString() {
        return CecState.NAMES[CecState.POWER_OFF];
    }

    public static String getRecoveryStateString() {
        return CecState.NAMES[CecState.RECOVERY];
    }
}
