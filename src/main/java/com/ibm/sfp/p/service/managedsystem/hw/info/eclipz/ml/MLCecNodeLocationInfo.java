package com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml;

import com.ibm.sfp.p.service.managedsystem.hw.info.CecLocationInfo;

/**
 * Location information of one CEC drawer of a multi-drawer system.
 */
public interface MLCecNodeLocationInfo extends CecLocationInfo
{
    /**
     * Never null in PIMLCecNodeLocationInfo; UNKNOWN stands for a position not found.
     */
    MLDrawerPosition getDrawerPosition();
}
