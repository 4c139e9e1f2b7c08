package com.ibm.sfp.p.service.managedsystem.hw.info;

/**
 * Location information of a field replaceable unit of the system. Resource information objects
 * that describe a replaceable part implement it.
 */
public interface FruLocationInfo extends SystemResourceInfo
{
}
