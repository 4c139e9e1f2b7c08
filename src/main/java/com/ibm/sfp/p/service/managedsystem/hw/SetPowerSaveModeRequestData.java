package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the service processor "set power save mode" command: whether power saving is to be on.
 */
public class SetPowerSaveModeRequestData implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * True asks for power saving on and false for off. The field is final, so a request cannot
     * change after it is built.
     */
    private final boolean powerSaveModeEnabled;

    public SetPowerSaveModeRequestData(boolean inPowerSaveModeEnabled) {
        powerSaveModeEnabled = inPowerSaveModeEnabled;
    }

    public boolean isPowerSaveModeEnabled() {
        return powerSaveModeEnabled;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("powerSaveModeEnabled", Boolean.valueOf(powerSaveModeEnabled));
        return attrs;
    }
}
