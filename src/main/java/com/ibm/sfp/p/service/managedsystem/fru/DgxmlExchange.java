package com.ibm.sfp.p.service.managedsystem.fru;

/**
 * Marks a FRU whose exchange (remove and replace) has its own guided documentation pages.
 */
public interface DgxmlExchange {
}
