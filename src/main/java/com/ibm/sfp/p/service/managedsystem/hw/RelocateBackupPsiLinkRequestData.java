package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Input of the service processor "relocate backup PSI link" command: the service action (and the
 * FRU it is for) during which the backup link has to move.
 */
public class RelocateBackupPsiLinkRequestData implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps the reference passed in, not a copy.
     */
    private final ServiceActionStructure serviceActionStructure;

    public RelocateBackupPsiLinkRequestData(ServiceActionStructure inServiceActionStructure) {
        // Rejecting null here means the getter and the trace never see a null structure.
        if (inServiceActionStructure == null) {
            throw new IllegalArgumentException("The input parm inServiceActionStructure must be an instance of "
                + ServiceActionStructure.class.getSimpleName());
        }
        serviceActionStructure = inServiceActionStructure;
    }

    public ServiceActionStructure getServiceActionStructure() {
        return serviceActionStructure;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("serviceActionStructure", serviceActionStructure);
        return attrs;
    }
}
