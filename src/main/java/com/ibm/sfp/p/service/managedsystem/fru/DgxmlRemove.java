package com.ibm.sfp.p.service.managedsystem.fru;

/**
 * Marks a FRU whose removal has its own guided documentation pages.
 */
public interface DgxmlRemove {
}
