package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.FactoryResolutionException;
import com.ibm.sfp.p.service.managedsystem.ManagedSystem;

import java.util.Map;

/**
 * Takes the managed system out of service mode when a service action ends, whether it succeeded
 * or not. A managed system whose parts can be put into service mode (for example the water units
 * of water-cooled systems) names a "ServiceModeFactory" in its configuration; the object it
 * configures implements ServiceMode and knows how to return its parts to normal operation. A
 * system without one has nothing in service mode.
 */
public class ResetServiceMode
{
    private static final String TRACE_MASKF = "XRVRSMF";

    /** What a managed system's ServiceModeFactory configures. */
    public interface ServiceMode
    {
        /** Returns every part of the service action's system to normal operation; true if done. */
        boolean resetServiceMode(Map userData) throws Exception;
    }

    /**
     * @return true if the system's service mode was reset, false if the system has no service
     *         mode or no managed system was resolved for the service action
     */
    public static boolean resetServiceMode(Map userData) throws Exception
    {
        ManagedSystem ms = (ManagedSystem) userData.get("MANAGED_SYSTEM");
        // A service action with no managed system has nothing in service mode, so this is a plain
        // false and not an error.
        if (ms == null) {
            PETrace.petrace(userData, TRACE_MASKF, "ResetServiceMode: no managed system resolved, nothing to reset");
            return false;
        }
        Object factory;
        try {
            factory = ms.getFactory("ServiceModeFactory");
        } catch (FactoryResolutionException e) {
            PETrace.petrace(userData, TRACE_MASKF, "ResetServiceMode: no ServiceModeFactory configured for " + ms + ": " + e.getMessage());
            return false;
        }
        // This also covers a null factory, because instanceof is false for null.
        if (!(factory instanceof ServiceMode)) {
            PETrace.petrace(userData, TRACE_MASKF, "ResetServiceMode: ServiceModeFactory " + factory + " does not reset a service mode");
            return false;
        }
        // Exceptions thrown by the factory's reset are not caught here; they reach the caller
        // unchanged.
        boolean reset = ((ServiceMode) factory).resetServiceMode(userData);
        PETrace.petrace(userData, TRACE_MASKF, "ResetServiceMode: service mode of " + ms + " reset=" + reset);
        return reset;
    }
}
