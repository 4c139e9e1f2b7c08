package com.ibm.sfp.p.service.managedsystem.hw;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Virtual port zero: the hardware server itself, which answers the query commands (which virtual
 * ports exist and what is behind them).
 */
public final class HardwareServerConnectionPortZero implements HardwareServerConnectionPort {

    /**
     * The one shared instance; the private constructor prevents any other.
     */
    public static final HardwareServerConnectionPortZero INSTANCE = new HardwareServerConnectionPortZero();

    private HardwareServerConnectionPortZero() {
    }

    public int getVirtualPortNumber() {
        return 0;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        // Fixed at 0, matching getVirtualPortNumber and toString.
        attrs.put("vport", Integer.valueOf(0));
        return attrs;
    }

    public String toString() {
        return "vport=0";
    }
}
