package com.ibm.sfp.p.service.cec;

import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hsc.common.util.PropertyBean;

import java.util.Map;

/**
 * Result of Set Service Lock: the lock is taken for the power domain, or the bean names the client that holds it.
 */
public class PICmSetServiceLockResult extends PICmCommandResult {
    /**
     * Kept so a caller and the trace can tell which phase of the operation set the lock; both
     * constructors require it.
     */
    private final PICmPhase cmPhase;

    public PICmSetServiceLockResult(final Map mapOfUserData, final String strCommand, final String strPowerDomainLocation,
            final PropertyBean pbResult, final PICmPhase cmPhase) {
        super(mapOfUserData, strCommand, strPowerDomainLocation, pbResult);
        this.cmPhase = cmPhase;
    }

    /**
     * Used when the command failed with a client exception, so there is no answer bean; the phase
     * is still recorded.
     */
    public PICmSetServiceLockResult(final Map mapOfUserData, final String strCommand, final PIHscClientException e, final PICmPhase cmPhase) {
        super(mapOfUserData, strCommand, e);
        this.cmPhase = cmPhase;
    }

    /** The phase of the operation that sent the command. */
    public PICmPhase getCmPhase() {
        return cmPhase;
    }

    public Map traceObjectAttributes() {
        Map m = super.traceObjectAttributes();
        // Adds the phase to the inherited trace attributes, so every traced lock result shows its
        // phase.
        m.put("cmPhase", cmPhase);
        return m;
    }
}
