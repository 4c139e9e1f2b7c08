package com.ibm.sfp.p.service.cec;

import java.io.Serializable;

/**
 * The phase of a concurrent maintenance operation in which a service lock command is issued:
 * before the FRU is exchanged (taking the lock) or after it (releasing the lock).
 */
public final class PICmPhase implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only these two phases exist; the constructor is private.
     */
    public static final PICmPhase PRE_FRU_EXCHANGE = new PICmPhase("PRE_FRU_EXCHANGE");
    public static final PICmPhase POST_FRU_EXCHANGE = new PICmPhase("POST_FRU_EXCHANGE");

    private final String name;

    private PICmPhase(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
