package com.ibm.sfp.p.service.managedsystem.hw;

import java.io.Serializable;

/**
 * Ties a response from the hardware server to the request it answers: each request carries a
 * correlator value and its response carries the same one back.
 */
public interface ClientCorrelator extends Serializable {

    /** The correlator value sent in the request header. */
    int getCorrelatorValue();
}
