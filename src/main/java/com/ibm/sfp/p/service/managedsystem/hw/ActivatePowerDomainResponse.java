package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "activate power domain" command: its response status and data.
 */
public interface ActivatePowerDomainResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    /**
     * Its data tells how many major progress codes the activation posts.
     */
    ActivatePowerDomainResponseData getResponseData();
}
