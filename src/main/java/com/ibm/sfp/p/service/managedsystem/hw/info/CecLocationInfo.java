package com.ibm.sfp.p.service.managedsystem.hw.info;

/**
 * Location information of one CEC enclosure (node or drawer) of a managed system, as kept by a
 * SystemLocationInfoManager. The enclosure that holds a service processor is its parent
 * enclosure (FspLocationInfo.getParentEnclosure); each system family supplies its own kind.
 */
public interface CecLocationInfo
{
}
