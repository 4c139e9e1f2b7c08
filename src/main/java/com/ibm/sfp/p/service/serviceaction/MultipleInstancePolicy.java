package com.ibm.sfp.p.service.serviceaction;

/**
 * Whether the console lets more than one service action run at the same time.
 */
public interface MultipleInstancePolicy {

    /** true when another service action may start while one is active. */
    boolean allowMultiples();
}
