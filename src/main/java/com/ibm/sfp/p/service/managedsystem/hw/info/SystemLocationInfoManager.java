package com.ibm.sfp.p.service.managedsystem.hw.info;

import java.util.List;

/**
 * Reads and keeps the location information of a managed system (the system, its CEC enclosures
 * and its service processors) from the system's service processor. refresh() reads it again;
 * the getters answer from what was last read.
 */
public interface SystemLocationInfoManager
{
    /**
     * Reads the location information from the managed system again.
     */
    void refresh();

    /**
     * @return the system-wide information, or null when it could not be read
     */
    SystemLocationInfo getSystemInformation();

    /**
     * @return the service processor at the location code, or null when there is none
     */
    FspLocationInfo getFspInformation(String locationCode);

    /**
     * @return the RedundantFspLocationInfo of every service processor of a system with redundant
     *         service processors (empty for other systems), or null when it could not be read
     */
    List getRedundantFspInformation();

    /**
     * @return the service processor that has the primary role, or null when none has it
     */
    RedundantFspLocationInfo getPrimaryFspInformation();

    /**
     * @return the CEC enclosures of the system
     */
    CecLocationInfo[] getCecInfo();
}
