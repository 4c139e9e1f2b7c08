package com.ibm.sfp.p.service.managedsystem.hw.info;

import com.ibm.sfp.p.service.TraceAware;
import com.ibm.sfp.p.service.managedsystem.hw.LocationCodeStructure;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the resource information objects built from the location code list of the service
 * processor: it keeps the resource's location code structure.
 */
public class PISystemResourceInfo implements SystemResourceInfo, TraceAware
{
    /**
     * May be null; getLocationCode then answers null instead of failing, and toString and the
     * trace attributes show null.
     */
    private final LocationCodeStructure locCodeStruct;

    public PISystemResourceInfo(LocationCodeStructure locCodeStruct)
    {
        this.locCodeStruct = locCodeStruct;
    }

    public LocationCodeStructure getLocationCodeStructure()
    {
        return locCodeStruct;
    }

    public String getLocationCode()
    {
        return (locCodeStruct == null) ? null : locCodeStruct.getLocationCode();
    }

    /**
     * Builds a new mutable map on each call, so subclasses take it from super and add their own
     * entries.
     */
    public Map traceObjectAttributes()
    {
        HashMap attrs = new HashMap();
        attrs.put("locationCode", getLocationCode());
        return attrs;
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + getLocationCode() + "]";
    }
}
