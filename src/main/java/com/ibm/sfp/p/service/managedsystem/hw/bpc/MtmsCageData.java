package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.utils.Mtms;

import java.util.Map;

/**
 * A cage identified by its MTMS, with the MTMS of the system (CEC) that owns it.
 */
public class MtmsCageData extends CageData {

    private static final long serialVersionUID = 1L;

    private final Mtms cageMtms;
    private final Mtms ownerMtms;

    /**
     * Both MTMS values may be null; the getters pass null through unchanged.
     */
    public MtmsCageData(CageType inCageType, Object inCageStatus, CageId inCageId, Mtms inCageMtms, Mtms inOwnerMtms) {
        super(inCageType, inCageStatus, inCageId);
        cageMtms = inCageMtms;
        ownerMtms = inOwnerMtms;
    }

    /** The MTMS of the cage; null if the power controller did not report one. */
    public Mtms getCageMtms() {
        return cageMtms;
    }

    /** The MTMS of the system that owns the cage; null if none was reported. */
    public Mtms getOwnerMtms() {
        return ownerMtms;
    }

    public Map traceObjectAttributes() {
        // Adds the two MTMS entries to the map CageData returns, after its own entries.
        Map attrs = super.traceObjectAttributes();
        // Traced as Mtms objects, not formatted text as in LockReturnDataImpl.
        attrs.put("cageMtms", cageMtms);
        attrs.put("ownerMtms", ownerMtms);
        return attrs;
    }
}
