package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.managedsystem.fru.FspConnectionMonitor;
import com.ibm.sfp.p.service.utils.Mtms;

import java.util.Set;

/**
 * Makes the hardware server objects: the connection ports the hardware server reports and the
 * connection pools to them.
 */
public interface HardwareServerObjectFactory {

    /** @return the power controller port at the virtual port; throws if there is none */
    BpaFspConnectionPort createBpaFspConnectionPort(int inVport) throws HardwareServerException;

    /** @return every power controller port the hardware server reports */
    Set<BpaFspConnectionPort> createBpaFspConnectionPorts() throws HardwareServerException;

    /** @return the system service processor port at the virtual port; throws if there is none */
    CecFspConnectionPort createCecFspConnectionPort(int inVport) throws HardwareServerException;

    /** @return the port of the system's service processor in the role, or null if the system has none */
    CecFspConnectionPort createCecFspConnectionPort(Mtms inMtms, FspRole inFspRole) throws HardwareServerException;

    /** @return every system service processor port the hardware server reports */
    Set<CecFspConnectionPort> createCecFspConnectionPorts() throws HardwareServerException;

    /** @return the pools to both service processors of a system; the secondary port may be null */
    HardwareServerRedundantFspConnectionPool createHardwareServerConnectionPool(FspConnectionMonitor inFspConnMonitor,
        CecFspConnectionPort inPrimaryPort, CecFspConnectionPort inSecondaryPort) throws HardwareServerException;

    /** @return a pool of connections to the port */
    <T extends HardwareServerConnectionPort> HardwareServerConnectionPool<T> createHardwareServerConnectionPool(T inConnPort)
        throws HardwareServerException;
}
