/*
 * Declares an empty marker interface for FRU classes, with no methods to supply.
 */
package com.ibm.sfp.p.service.cec.fru;

public interface PINonConcurrentFru {

}
