package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.utils.Mtms;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The virtual port of one service processor of a system (CEC), as the hardware server reports it:
 * port number, system MTMS, the processor's role and the command interface it speaks.
 */
public final class CecFspConnectionPort implements FspConnectionPort {

    private final int vport;
    private final Mtms mtms;
    private final FspRole fspRole;
    private final InterfaceVersionFamily family;
    private final int interfaceVersionNumber;

    public CecFspConnectionPort(int inVport, Mtms inMtms, FspRole inFspRole, InterfaceVersionFamily inFamily, int inInterfaceVersionNumber) {
        vport = inVport;
        mtms = inMtms;
        // Stored as given. Unlike BpaFspConnectionPort, a null role stays null.
        fspRole = inFspRole;
        family = inFamily;
        interfaceVersionNumber = inInterfaceVersionNumber;
    }

    public int getVirtualPortNumber() {
        return vport;
    }

    public Mtms getMtms() {
        return mtms;
    }

    public FspRole getFspRole() {
        return fspRole;
    }

    public InterfaceVersionFamily getInterfaceVersionFamily() {
        return family;
    }

    /** @return the version of the service processor command interface, used by version-dependent commands */
    public int getInterfaceVersionNumber() {
        return interfaceVersionNumber;
    }

    public boolean equals(Object inObj) {
        // Equality is by port number only: role, MTMS, family and interface version are ignored. A
        // BpaFspConnectionPort is never equal to this class.
        return inObj instanceof CecFspConnectionPort && ((CecFspConnectionPort) inObj).vport == vport;
    }

    public int hashCode() {
        // Matches equals: the port number alone.
        return vport;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("vport", Integer.valueOf(vport));
        attrs.put("mtms", mtms);
        attrs.put("fspRole", fspRole);
        attrs.put("family", family);
        attrs.put("interfaceVersionNumber", Integer.valueOf(interfaceVersionNumber));
        return attrs;
    }

    public String toString() {
        // Omits the family and interface version; traceObjectAttributes carries both.
        return "vport=" + vport + " mtms=" + (mtms != null ? mtms.format() : "null") + " role=" + fspRole;
    }
}
