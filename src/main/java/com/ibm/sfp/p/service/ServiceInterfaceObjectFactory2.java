package com.ibm.sfp.p.service;

import com.ibm.sfp.p.service.managedsystem.ServiceableElement;
import com.ibm.sfp.p.service.managedsystem.hw.BpaFspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.CecFspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.FlexibleServiceProcessor;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.utils.Mtms;

import java.util.Map;

/**
 * Creates the service interfaces of a managed system: its service processor, hypervisor, power
 * controllers, service-processor connection monitor, and so on. The interface wanted is named by
 * its class; the system by its machine type, model and serial number.
 */
public interface ServiceInterfaceObjectFactory2 {

    /** The interface of class <code>inInterfaceClass</code> for the system <code>inMtms</code>. */
    Object createInterface(Class inInterfaceClass, Mtms inMtms) throws ServiceInterfaceCreationException;

    /**
     * As {@link #createInterface(Class, Mtms)}, for the procedure whose user data and serviceable
     * element are given (the hypervisor interface reports the procedure's service actions).
     */
    Object createInterface(Class inInterfaceClass, Mtms inMtms, Map userData, ServiceableElement se)
        throws ServiceInterfaceCreationException;

    /** The interface of class <code>inInterfaceClass</code> for the system named "type-model*serial". */
    Object createInterface(Class inInterfaceClass, String mtms) throws ServiceInterfaceCreationException;

    /** Whether this factory hands out interfaces of class <code>inInterfaceClass</code>. */
    boolean isSupportedInterface(Class inInterfaceClass);

    /** The interface of class <code>inInterfaceClass</code> for the system type-model*serial. */
    default Object createInterface(Class inInterfaceClass, String machineType, String model, String serialNumber)
        throws ServiceInterfaceCreationException {
        // Builds the Mtms from its three parts, so only the Mtms overload has to be implemented.
        return createInterface(inInterfaceClass, new Mtms(machineType, model, serialNumber));
    }

    /** An interface that belongs to no one managed system. */
    default Object createInterface(Class inInterfaceClass) throws ServiceInterfaceCreationException {
        // Passes a null Mtms, so an implementation that serves such interfaces has to accept null
        // there.
        return createInterface(inInterfaceClass, (Mtms) null);
    }

    /** A new instance of the interface, replacing the one created before (for example after a reconnect). */
    default Object refreshInterface(Class inInterfaceClass, Mtms inMtms) throws ServiceInterfaceCreationException {
        // By default this is the same as createInterface; a factory that keeps created interfaces
        // overrides it to give a new one.
        return createInterface(inInterfaceClass, inMtms);
    }

    /** As {@link #refreshInterface(Class, Mtms)}, for the procedure whose user data is given. */
    default Object refreshInterface(Class inInterfaceClass, Mtms inMtms, Map userData)
        throws ServiceInterfaceCreationException {
        // The user data is stored on the factory, not passed along, so it stays in effect for
        // later calls too.
        setUserData(userData);
        // Dispatches to the two-argument overload, so overriding that one also changes this one.
        return refreshInterface(inInterfaceClass, inMtms);
    }

    FlexibleServiceProcessor createCecFspInterface(CecFspConnectionPort inCecFspConnectionPort)
        throws ServiceInterfaceCreationException;

    BulkPowerController createBpcInterface(BpaFspConnectionPort inBpaFspConnectionPort)
        throws ServiceInterfaceCreationException;

    /** The power controller that serves the frame of <code>locationCode</code>. */
    BulkPowerController createBpcInterfaceForLocation(LocationCode locationCode)
        throws ServiceInterfaceCreationException;

    /**
     * Factory state used by the interfaces it creates afterwards, as refreshInterface relies on.
     */
    void setUserData(Map userData);

    /**
     * Like setUserData, this changes factory state for later calls, not just the next one.
     */
    void setServiceableElement(ServiceableElement se);

    /** Makes the next power-controller request look the frame's controllers up again. */
    void resetBpaServiceInterfacesInitialized();
}
