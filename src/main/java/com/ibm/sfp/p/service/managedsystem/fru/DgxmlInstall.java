package com.ibm.sfp.p.service.managedsystem.fru;

/**
 * Marks a FRU whose install has its own guided documentation pages.
 */
public interface DgxmlInstall {
}
