package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.utils.Mtms;

/**
 * A virtual port of the hardware server behind which a service processor answers: the one of a
 * system (CEC) or the one of a frame's power controller (BPA).
 */
public interface FspConnectionPort extends HardwareServerConnectionPort {

    /** @return the machine type, model and serial number of the system or frame */
    Mtms getMtms();

    /**
     * The interface version family of the service processor behind this system or frame port.
     */
    InterfaceVersionFamily getInterfaceVersionFamily();
}
