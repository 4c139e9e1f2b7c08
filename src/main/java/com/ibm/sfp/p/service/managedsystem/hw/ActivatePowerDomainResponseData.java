package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "activate power domain" command.
 */
public interface ActivatePowerDomainResponseData extends TraceAware, Serializable {

    /** The number of major progress codes the activation posts until it completes. */
    int getExpectedNumberOfMajorProgressCodes();
}
