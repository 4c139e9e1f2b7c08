package com.ibm.sfp.p.service.bpa.fru;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.ActivateException;
import com.ibm.sfp.p.service.managedsystem.DeactivateException;

import java.util.Map;

/**
 * Base of the parts of a high-density (IH) drawer that the frame's power controller activates and
 * deactivates, such as its power regulators, GX adapters and VPD card. The graphical procedures of
 * these parts (de)activate the part's power domain themselves, through doActivate and
 * doDeactivate, even where a part turns the element level calls of the repair driver off.
 */
public class PIDefaultIHBpaFru extends PIDefaultBpaFru
{
    /**
     * Fixed so serialized instances stay readable across builds of this class.
     */
    static final long serialVersionUID = 1L;

    /**
     * Activates the power domain of the part through its hardware interface.
     */
    public void doActivate(Map userData) throws ActivateException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIDefaultIHBpaFru.doActivate");
        try {
            // Any failure, including a runtime exception while finding the hardware interface or
            // power domain, reaches the caller as an ActivateException.
            getHardwareInterface(userData).elementLevelActivate(getPowerDomain(userData));
        } catch (Exception e) {
            // The cause is traced here because the exit trace below is written only on success.
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new ActivateException(e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIDefaultIHBpaFru.doActivate");
    }

    /**
     * Deactivates the power domain of the part through its hardware interface.
     */
    public void doDeactivate(Map userData) throws DeactivateException
    {
        PETrace.petrace(userData, TRACE_MASKT, "-> PIDefaultIHBpaFru.doDeactivate");
        try {
            // Any failure, including one while finding the interface or domain, becomes a
            // DeactivateException.
            getHardwareInterface(userData).elementLevelDeactivate(getPowerDomain(userData));
        } catch (Exception e) {
            PETrace.petrace(userData, TRACE_MASKT, e);
            throw new DeactivateException(e);
        }
        PETrace.petrace(userData, TRACE_MASKT, "<- PIDefaultIHBpaFru.doDeactivate");
    }
}
