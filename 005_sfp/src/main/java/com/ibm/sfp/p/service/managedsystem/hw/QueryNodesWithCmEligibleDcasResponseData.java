package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "query nodes with cm eligible dcas" command.
 */
public interface QueryNodesWithCmEligibleDcasResponseData extends TraceAware, Serializable {
}
