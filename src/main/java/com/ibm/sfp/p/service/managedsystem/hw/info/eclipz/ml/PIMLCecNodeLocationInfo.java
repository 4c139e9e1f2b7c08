/*
 * Describes one drawer of a multi-drawer system by its location code structure and its drawer
 * position.
 */
package com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml;

import com.ibm.sfp.p.service.managedsystem.hw.LocationCodeStructure;
import com.ibm.sfp.p.service.managedsystem.hw.info.PISystemResourceInfo;

import java.util.Map;

/**
 * A CEC drawer of a multi-drawer system: its location code structure and its drawer position.
 */
public class PIMLCecNodeLocationInfo extends PISystemResourceInfo implements MLCecNodeLocationInfo
{
    private final MLDrawerPosition drawerPosition;

    public PIMLCecNodeLocationInfo(LocationCodeStructure locCodeStruct, MLDrawerPosition drawerPosition)
    {
        super(locCodeStruct);
        // A null position becomes UNKNOWN, so getDrawerPosition never returns null.
        this.drawerPosition = (drawerPosition == null) ? MLDrawerPosition.UNKNOWN : drawerPosition;
    }

    public MLDrawerPosition getDrawerPosition()
    {
        return drawerPosition;
    }

    public Map traceObjectAttributes()
    {
        // The base class returns a new HashMap on each call, so adding to it here is allowed and
        // affects no other caller; its iteration order is not fixed.
        Map attrs = super.traceObjectAttributes();
        attrs.put("drawerPosition", drawerPosition);
        return attrs;
    }
}
