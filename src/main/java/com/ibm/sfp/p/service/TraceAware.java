package com.ibm.sfp.p.service;

import java.util.Map;

/**
 * An object that can describe itself for a trace: it answers its attributes as
 * name/value pairs, which {@link PETrace} writes on one line or one per line.
 */
public interface TraceAware {

    /**
     * Keys are the attribute names written to the trace, values their values.
     */
    Map traceObjectAttributes();
}
