/*
 * Keeps the kind of power change that was asked for alongside the response status of the power
 * transition command, and adds it to the status's trace entries.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.Map;

/**
 * The status of the "TransitionSystemPower" command.
 */
public class PITransitionSystemPowerResponseStatus extends PIFspCommandResponseStatus {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, so it may be null; it is traced under the key powerTransitionType.
     */
    private final PowerTransitionType powerTransitionType;

    public PITransitionSystemPowerResponseStatus(PowerTransitionType inPowerTransitionType, Short inResponseStatus) {
        super(inResponseStatus);
        powerTransitionType = inPowerTransitionType;
    }

    public PowerTransitionType getPowerTransitionType() {
        return powerTransitionType;
    }

    public Map traceObjectAttributes() {
        Map attrs = super.traceObjectAttributes();
        attrs.put("powerTransitionType", powerTransitionType);
        return attrs;
    }
}
