package com.ibm.sfp.p.service.managedsystem.hw.info;

/**
 * Location information of one service processor (FSP) of a managed system.
 */
public interface FspLocationInfo
{
    /**
     * @return the location code of the service processor card
     */
    String getLocationCode();

    /**
     * @return the CEC enclosure that holds the service processor, or null when not known
     */
    CecLocationInfo getParentEnclosure();
}
