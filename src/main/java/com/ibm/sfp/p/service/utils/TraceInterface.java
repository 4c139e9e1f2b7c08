package com.ibm.sfp.p.service.utils;

/**
 * A bean or tasklet that names its own trace masks and a short name for its trace records.
 */
public interface TraceInterface {

    /** Mask for method entry and exit records. */
    String getTraceMaskT();

    /** Mask for detail records. */
    String getTraceMaskF();

    /** Short name written at the start of each record. */
    String getBeanShortName();
}
