package com.ibm.sfp.p.service.managedsystem.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;

import java.util.Map;

/**
 * Base for CEC FRUs that can only be serviced with the system powered off: the service effect
 * is always non-concurrent, without asking the hardware.
 */
public class DefaultNonConcurrentCecFru extends DefaultCecFru {

    static final long serialVersionUID = 1L;

    private static final String TRACE_MASKT = "XRVPOOFT";

    /**
     * Overrides without calling the superclass step, so the service effect is always
     * non-concurrent, whatever the system state, and no panel is shown.
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
        PETrace.petrace(userData, TRACE_MASKT, "-> DefaultNonConcurrentCecFru.displayServiceEffect");
        setConcurrent(false);
        PETrace.petrace(userData, TRACE_MASKT, "<- DefaultNonConcurrentCecFru.displayServiceEffect: NON_CONCURRENT");
    }
}
