package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "service procedure begin" command.
 */
public interface ServiceProcedureBeginResponseData extends TraceAware, Serializable {
}
