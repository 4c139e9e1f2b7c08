package com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml;

import com.ibm.sfp.p.service.managedsystem.hw.LocationCodeStructure;
import com.ibm.sfp.p.service.managedsystem.hw.info.CecLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.FruLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.FspLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.PISystemResourceInfo;

import java.util.Map;

/**
 * A service processor of a drawer for which the service processor reported no redundancy record:
 * its location and the drawer it sits in.
 */
public class PIMLFspLocationInfo extends PISystemResourceInfo implements FspLocationInfo, FruLocationInfo
{
    /**
     * May be null; getParentEnclosure then answers null, which FspLocationInfo allows for an
     * unknown enclosure.
     */
    private final PIMLCecNodeLocationInfo parent;

    public PIMLFspLocationInfo(PIMLCecNodeLocationInfo parent, LocationCodeStructure locCodeStruct)
    {
        super(locCodeStruct);
        this.parent = parent;
    }

    public CecLocationInfo getParentEnclosure()
    {
        return parent;
    }

    public Map traceObjectAttributes()
    {
        Map attrs = super.traceObjectAttributes();
        // Only the parent's location code goes into the trace, not the parent itself; a null
        // parent gives a null entry.
        attrs.put("parentEnclosure", (parent == null) ? null : parent.getLocationCode());
        return attrs;
    }
}
