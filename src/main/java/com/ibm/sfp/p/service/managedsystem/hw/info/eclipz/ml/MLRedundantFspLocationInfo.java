package com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml;

import com.ibm.sfp.p.service.managedsystem.hw.info.RedundantFspLocationInfo;

/**
 * Location information of a redundant service processor that sits in a drawer of a multi-drawer
 * system; its parent enclosure is an {@link MLCecNodeLocationInfo}.
 */
public interface MLRedundantFspLocationInfo extends RedundantFspLocationInfo
{
}
