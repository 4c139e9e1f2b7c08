package com.ibm.sfp.p.sa;

/**
 * The ESA trace masks
 */
public interface ESATrace
{
    //  ESA Traces
    public static final String TRACE_MASKT = "ESA    T";

    /**
     * Trace mask used for flow messages, while TRACE_MASKT marks method entry and exit.
     */
    public static final String TRACE_MASKF = "ESA    F";

    public static final String TRACE_MASKD = "ESA    D";

}
