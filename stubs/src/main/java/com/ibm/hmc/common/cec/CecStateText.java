// Stand-in for the console host: the display text of the managed-system states.
package com.ibm.hmc.common.cec;

import java.util.Locale;

public class CecStateText {
    public static String getStateValue(int state) {
        String name = CecState.nameOf(state);
        return name != null ? name : "Unknown";
    }

    public static String getStateValue(int state, Locale locale) {
        return getStateValue(state);
    }

    public static String getStateValue(Number state, Locale locale) {
        return getStateValue(state == null ? -1 : state.intValue());
    }

    public static String getReadyStateString() {
        return CecState.nameOf(CecState.OPERATING);
    }

    public static String getStandbyStateString() {
        return CecState.nameOf(CecState.STANDBY);
    }

    public static String getNoPowerStateString() {
        return CecState.nameOf(CecState.POWER_OFF);
    }

    public static String getRecoveryStateString() {
        return CecState.nameOf(CecState.RECOVERY);
    }
}
