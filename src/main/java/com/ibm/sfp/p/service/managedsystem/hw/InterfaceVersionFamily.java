package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The generation of servers whose service processor and power controller interface a command
 * set belongs to; commands and FRU ids differ between them.
 */
public enum InterfaceVersionFamily {
    /**
     * HwsQueryVirtualPortsResponse maps family byte 2 here and every other byte to ECLIPZ.
     */
    SQUADRONS,
    ECLIPZ
}
