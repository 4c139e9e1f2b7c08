/*
 * Serializable holder of one machine's name, model type, serial, call-home state and surveillance
 * state, kept in public fields that callers set directly.
 */
package com.ibm.sfp.ui.sys.serviceableevents;

import java.io.Serializable;

public class CECStateInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String machineName;
    public String machineModelType;
    public String machineSerial;
    public String callHomeState;
    public String surveillanceState;

    public CECStateInformation() {
    }

    /**
     * Joins type and serial with a slash, so type A and serial B give A/B; an unset field appears
     * as null.
     */
    public String getMachineId() {
        return machineModelType + "/" + machineSerial;
    }

    /**
     * callHomeState is left out of this text.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Machine ");
        buf.append(machineName);
        buf.append("(");
        buf.append(machineModelType);
        buf.append("/");
        buf.append(machineSerial);
        buf.append(") surveillance (");
        buf.append(surveillanceState);
        buf.append(")");
        return buf.toString();
    }

}
