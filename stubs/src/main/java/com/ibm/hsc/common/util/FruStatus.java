// Stand-in for the console host: the concurrent-maintenance status bits of a part, as the service
// processor reports them (bit 0 present, 1 functional, 2 maintenance disabled, 3 repair, 4 add, 5 remove).
package com.ibm.hsc.common.util;

import java.util.BitSet;

public class FruStatus {
    public static final int PRESENT = 0;
    public static final int FUNCTIONAL = 1;
    public static final int CM_DISABLED = 2;
    public static final int CONCURRENT_REPAIR = 3;
    public static final int CONCURRENT_ADD = 4;
    public static final int CONCURRENT_REMOVE = 5;

    private final String fruLocationCode;
    private final BitSet bits;

    public FruStatus(String fruLocationCode, BitSet bits) {
        this.fruLocationCode = fruLocationCode;
        this.bits = bits == null ? new BitSet() : bits;
    }

    public String getFruLocationCode() {
        return fruLocationCode;
    }

    public boolean isFruPresent() {
        return bits.get(PRESENT);
    }

    public boolean isFruFunctional() {
        return bits.get(FUNCTIONAL);
    }

    public boolean isConcurrentMaintenanceDisabled() {
        return bits.get(CM_DISABLED);
    }

    public boolean isAvailableForConcurrentRepair() {
        return bits.get(CONCURRENT_REPAIR);
    }

    public boolean isAvailableForConcurrentAdd() {
        return bits.get(CONCURRENT_ADD);
    }

    public boolean isAvailableForConcurrentRemove() {
        return bits.get(CONCURRENT_REMOVE);
    }

    public String toString() {
        return fruLocationCode + " " + bits;
    }
}
