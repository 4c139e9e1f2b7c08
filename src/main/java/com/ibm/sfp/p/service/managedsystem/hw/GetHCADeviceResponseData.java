package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "get hcadevice" command.
 */
public interface GetHCADeviceResponseData extends TraceAware, Serializable {
}
