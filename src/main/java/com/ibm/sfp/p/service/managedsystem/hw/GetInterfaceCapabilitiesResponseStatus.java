package com.ibm.sfp.p.service.managedsystem.hw;

/**
 * The status the service processor's answer to the "GetInterfaceCapabilities" command ended with.
 */
public interface GetInterfaceCapabilitiesResponseStatus extends FspCommandResponseStatus {
}
