package com.ibm.sfp.p.service.managedsystem.hw.info;

import com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;

/**
 * Location information of a service processor of a system with redundant service processors:
 * its role (primary or backup), its firmware level and its network interfaces.
 */
public interface RedundantFspLocationInfo extends FspLocationInfo
{
    /**
     * The primary or backup role; SystemLocationInfoManager.getPrimaryFspInformation answers the
     * one whose role is primary.
     */
    FspRole getFspRole();

    /**
     * @return the firmware level the service processor runs
     */
    String getDevelopmentFirmwareLevel();

    FspNetworkInfoRecord[] getFspNetworkInfoRecords();
}
