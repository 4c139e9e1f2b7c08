package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "get location code list" command.
 */
public interface GetLocationCodeListResponseData extends TraceAware, Serializable {

    /**
     * The location codes that the service processor listed.
     */
    LocationCodeList getLocationCodeList();
}
