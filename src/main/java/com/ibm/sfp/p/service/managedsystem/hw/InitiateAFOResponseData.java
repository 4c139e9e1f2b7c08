package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "initiate afo" command.
 */
public interface InitiateAFOResponseData extends TraceAware, Serializable {
}
