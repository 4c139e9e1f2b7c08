package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * One service processor of a system with redundant service processors, as the get redundant FSP
 * information command reports it: where it sits, its side and role, its firmware level and its
 * network interfaces.
 */
public interface FspInfoRecord extends TraceAware, Serializable {

    String getLocationCode();

    FspPosition getFspPosition();

    FspRole getFspRole();

    String getDevelopmentFirmwareLevel();

    /**
     * One record per network interface of this service processor, each tagged with its interface
     * number, ETH0 or ETH1.
     */
    FspNetworkInfoRecord[] getFspNetworkInfoRecords();
}
