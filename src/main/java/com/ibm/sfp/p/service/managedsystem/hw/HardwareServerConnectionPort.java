package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

/**
 * A virtual port of the hardware server: the number that names one service processor or power
 * controller connection in every packet sent to it.
 */
public interface HardwareServerConnectionPort extends TraceAware {

    /**
     * The number carried in every packet to this connection; zero is the hardware server itself.
     */
    int getVirtualPortNumber();
}
