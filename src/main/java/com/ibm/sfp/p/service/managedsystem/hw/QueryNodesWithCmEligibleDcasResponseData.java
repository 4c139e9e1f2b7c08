package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.utils.LocationCode;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "query nodes with cm eligible dcas" command. Response data: a count, then the location code (length byte and ASCII) of each node whose DC converters may be serviced concurrently.
 */
public interface QueryNodesWithCmEligibleDcasResponseData extends TraceAware, Serializable {

    /**
     * One element per node in the response data. The leading count fixes the array length.
     */
    LocationCode[] getNodeLocationCodes();

}
