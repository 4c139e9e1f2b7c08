package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "service procedure update" command: its response status and data.
 */
public interface ServiceProcedureUpdateResponse extends TraceAware, Serializable {

    /**
     * Check this before the response data. When it is false, getResponseStatus tells what the
     * service processor reported.
     */
    boolean commandCompletedSuccessfully();

    FspCommandResponseStatus getResponseStatus();

    ServiceProcedureUpdateResponseData getResponseData();
}
