package com.ibm.sfp.p.service.managedsystem.fru;

/**
 * Marks a FRU that sits in the bulk power assembly: it has no identify indicator of its own and is
 * serviced through the power controller's redundancy.
 */
public interface BpaResidentFru {
}
