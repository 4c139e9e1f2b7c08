package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The power status of the power controller (BPA). Return data: the standard block (BPA state: 0x00 standby, 0x01 powering, 0x02 powered on, 0x03 fault; cages powered on; cages installed; utility power flags: 0x01 line A, 0x02 line B), then for versions 1 and 3 one byte IBF installed (0x01), then for versions 2 and 3 two bytes, the hours the access filter has been in use.
 */
public interface ReadBpaPowerStatusReturnData extends TraceAware, Serializable {

    int getBpaState();

    int getCagesPoweredOn();

    int getCagesInstalled();

    boolean isUtilityPowerAPresent();

    boolean isUtilityPowerBPresent();

    /**
     * Null unless the version was 1 or 3, which carry the IBF byte.
     */
    Boolean isIbfInstalled();

    /**
     * Null unless the version was 2 or 3, which carry the two-byte hour count.
     */
    Integer getAccessFilterHours();

}
