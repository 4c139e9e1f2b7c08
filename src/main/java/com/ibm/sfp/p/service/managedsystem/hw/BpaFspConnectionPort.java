package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.utils.Mtms;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The virtual port of one side of a frame's power controller (BPA), as the hardware server reports
 * it: port number, frame MTMS, side and command interface family.
 */
public final class BpaFspConnectionPort implements FspConnectionPort {

    /** The side of the power controller behind the port. */
    public enum BpaSide {
        A, B, UNKNOWN
    }

    private final int vport;
    private final Mtms mtms;
    private final BpaSide bpaSide;
    private final InterfaceVersionFamily family;

    public BpaFspConnectionPort(int inVport, Mtms inMtms, BpaSide inBpaSide, InterfaceVersionFamily inFamily) {
        vport = inVport;
        mtms = inMtms;
        // A null side becomes UNKNOWN, so getBpaSide never returns null.
        bpaSide = inBpaSide != null ? inBpaSide : BpaSide.UNKNOWN;
        family = inFamily;
    }

    public int getVirtualPortNumber() {
        return vport;
    }

    public Mtms getMtms() {
        return mtms;
    }

    public BpaSide getBpaSide() {
        return bpaSide;
    }

    public InterfaceVersionFamily getInterfaceVersionFamily() {
        return family;
    }

    public boolean equals(Object inObj) {
        // Equality is by port number only: two ports with the same vport but a different MTMS,
        // side or family are equal. A CecFspConnectionPort is never equal to this class.
        return inObj instanceof BpaFspConnectionPort && ((BpaFspConnectionPort) inObj).vport == vport;
    }

    public int hashCode() {
        // Matches equals: the port number alone.
        return vport;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("vport", Integer.valueOf(vport));
        attrs.put("mtms", mtms);
        attrs.put("bpaSide", bpaSide);
        attrs.put("family", family);
        return attrs;
    }

    public String toString() {
        // Omits the family; traceObjectAttributes carries it.
        return "vport=" + vport + " mtms=" + (mtms != null ? mtms.format() : "null") + " side=" + bpaSide;
    }
}
