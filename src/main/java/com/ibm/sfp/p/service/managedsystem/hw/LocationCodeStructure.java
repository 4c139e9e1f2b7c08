package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * One entry of the service processor's location code list: the location code with its status
 * flags and identify indicator state. Entries order by location code.
 */
public interface LocationCodeStructure extends TraceAware, Serializable, Comparable {

    /**
     * May be null; LocationCodeList skips such entries when grouping enclosures.
     */
    String getLocationCode();

    ResourceStatusFlags getResourceStatusFlags();

    IdentifyIndicatorState getIdentifyIndicatorState();
}
