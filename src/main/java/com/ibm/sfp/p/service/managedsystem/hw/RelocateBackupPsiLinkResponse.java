package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The service processor's answer to the "relocate backup psi link" command: its response status and data.
 */
public interface RelocateBackupPsiLinkResponse extends TraceAware, Serializable {

    boolean commandCompletedSuccessfully();

    /**
     * Tells whether the link moved, since the response data carries nothing.
     */
    FspCommandResponseStatus getResponseStatus();

    RelocateBackupPsiLinkResponseData getResponseData();
}
