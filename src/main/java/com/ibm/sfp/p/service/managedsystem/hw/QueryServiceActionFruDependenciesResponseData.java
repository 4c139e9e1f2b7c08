package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "query service action fru dependencies" command.
 */
public interface QueryServiceActionFruDependenciesResponseData extends TraceAware, Serializable {

    /** The parts that must be serviced before the part the query names. */
    ServiceActionDependencyStructure[] getServiceActionDependencies();
}
