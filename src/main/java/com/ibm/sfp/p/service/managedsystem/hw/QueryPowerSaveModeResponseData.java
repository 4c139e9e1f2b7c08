package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "query power save mode" command. Response data: power saving supported (1 byte), power saving on (1 byte).
 */
public interface QueryPowerSaveModeResponseData extends TraceAware, Serializable {

    /**
     * Read from the first response data byte. isPowerSaveModeEnabled comes from the second.
     */
    boolean isPowerSaveModeSupported();

    boolean isPowerSaveModeEnabled();

}
