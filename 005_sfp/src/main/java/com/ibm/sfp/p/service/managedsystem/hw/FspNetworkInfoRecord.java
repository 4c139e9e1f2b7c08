package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The network settings of one service processor interface, as the "config network interface"
 * command sends them.
 */
public interface FspNetworkInfoRecord extends TraceAware, Serializable {
}
