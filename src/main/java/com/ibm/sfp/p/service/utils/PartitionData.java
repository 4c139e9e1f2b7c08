package com.ibm.sfp.p.service.utils;

/**
 * One partition of a managed system as the repair procedures see it: its id, state, network
 * address and host name, and its operating system.
 */
public interface PartitionData {

    /**
     * Every value is text, the partition id as well.
     */
    String getLparID();

    String getStatus();

    String getIpAddress();

    String getHostName();

    String getOsType();

    String getOsLevel();
}
