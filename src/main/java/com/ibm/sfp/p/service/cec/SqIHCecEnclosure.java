package com.ibm.sfp.p.service.cec;

import com.ibm.sfp.p.service.bpa.fru.PIDefaultIHBpaFru;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;

import java.util.Map;

/**
 * A CEC drawer (enclosure) of a high-density (IH) frame, powered by the frame's power controller.
 * The whole drawer is the power domain that is activated and deactivated.
 */
public class SqIHCecEnclosure extends PIDefaultIHBpaFru
{
    /**
     * Serialization version of this drawer class; it is kept separate from the base FRU's own
     * serialVersionUID.
     */
    static final long serialVersionUID = 1L;

    public SqIHCecEnclosure() throws ServiceableElementException
    {
        super();
    }

    /**
     * @return the drawer's enclosure location: the part's location code up to its first dash
     */
    public String getPowerDomain(Map userData) throws ServiceableElementException
    {
        String location = (String) getProperty("LOCATION");
        // A drawer without a LOCATION property is an error here, never a null power domain.
        if (location == null)
            throw new ServiceableElementException("The drawer has no LOCATION property");
        int dash = location.indexOf('-');
        // For example "U1-P1" gives "U1". A location with no dash is returned whole.
        return (dash < 0) ? location : location.substring(0, dash);
    }
}
