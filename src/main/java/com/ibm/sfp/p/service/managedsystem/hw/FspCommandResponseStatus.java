package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The status a service processor command ended with: its status value (0 for success) and the
 * text that explains it.
 */
public interface FspCommandResponseStatus extends TraceAware, Serializable {

    /**
     * The raw status value, boxed; 0 means success.
     */
    Short getResponseStatus();

    String getStatusMessage();

    /**
     * True only when the status value means success (0); the message getters describe the status
     * either way.
     */
    boolean commandCompletedSuccessfully();

    /** @return the status value as four hex digits, for messages */
    String getResponseStatusValue();

    /** @return what the user can do about a failure; empty when the command succeeded */
    String getResolutionMessage();
}
