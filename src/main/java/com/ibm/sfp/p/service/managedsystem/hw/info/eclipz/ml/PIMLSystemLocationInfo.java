/*
 * Holds the system-wide location data. The name, power state, IPL parameters and redundancy data
 * are fixed when the object is built, while CEC drawer entries are added afterward through
 * addChildEnclosureLocationInfo. The system location code comes from the base class, and every
 * value, including the collected drawers, shows up in the trace map.
 */
package com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml;

import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.GetRedundantFspInfoResponseData;
import com.ibm.sfp.p.service.managedsystem.hw.LocationCodeStructure;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplParameters;
import com.ibm.sfp.p.service.managedsystem.hw.info.CecLocationInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.PISystemResourceInfo;
import com.ibm.sfp.p.service.managedsystem.hw.info.SystemLocationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The managed system as a whole: its name, system location code, power state and next-IPL
 * parameters, the service processors' redundancy data, and the CEC drawers found in it.
 */
public class PIMLSystemLocationInfo extends PISystemResourceInfo implements SystemLocationInfo
{
    private final String userDefinedName;
    private final GetRedundantFspInfoResponseData redundantFspInfo;
    private final PlatformIplParameters platformIplParameters;
    private final CurrentCecPowerState currentCecPowerState;
    /**
     * Keeps insertion order; only addChildEnclosureLocationInfo adds to it, and that method keeps
     * it free of nulls and duplicates.
     */
    private final List childEnclosures = new ArrayList();

    public PIMLSystemLocationInfo(String userDefinedName, LocationCodeStructure sysLocCodeStruct,
        GetRedundantFspInfoResponseData redundantFspInfo, PlatformIplParameters platformIplParameters,
        CurrentCecPowerState currentCecPowerState)
    {
        super(sysLocCodeStruct);
        this.userDefinedName = userDefinedName;
        this.redundantFspInfo = redundantFspInfo;
        this.platformIplParameters = platformIplParameters;
        this.currentCecPowerState = currentCecPowerState;
    }

    public void addChildEnclosureLocationInfo(CecLocationInfo cecLocInfo)
    {
        // Duplicates are judged by equals through a linear contains scan, so adding the same
        // drawer twice keeps one entry; a null argument is ignored without error.
        if (cecLocInfo != null && !childEnclosures.contains(cecLocInfo)) {
            childEnclosures.add(cecLocInfo);
        }
    }

    public String getUserDefinedName()
    {
        return userDefinedName;
    }

    public CurrentCecPowerState getCurrentCecPowerState()
    {
        return currentCecPowerState;
    }

    public PlatformIplParameters getPlatformIplParameters()
    {
        return platformIplParameters;
    }

    public Map traceObjectAttributes()
    {
        // Starts from the base map, which holds the location code; each call works on a fresh
        // HashMap, so the keys added here never pile up across calls.
        Map attrs = super.traceObjectAttributes();
        attrs.put("userDefinedName", userDefinedName);
        attrs.put("currentCecPowerState", currentCecPowerState);
        attrs.put("platformIplParameters", platformIplParameters);
        attrs.put("redundantFspInfo", redundantFspInfo);
        // The live list goes into the map rather than a copy, so drawers added later also show up
        // in a map taken earlier.
        attrs.put("childEnclosures", childEnclosures);
        return attrs;
    }
}
