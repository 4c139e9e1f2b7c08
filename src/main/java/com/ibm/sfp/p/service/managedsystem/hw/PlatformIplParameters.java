/*
 * Holds the eight IPL settings sent in one set-IPL-parameters command. All fields are final and
 * are set once by the constructor, so an instance never changes after it is built, and each getter
 * returns its field as given. No argument is checked or copied, so a null passes unchanged to the
 * getters and to the trace map.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings a managed system uses for an IPL. A null setting is left as it is when the
 * parameters are set.
 */
public class PlatformIplParameters implements TraceAware, Serializable {

    private static final long serialVersionUID = 1L;

    private final SystemOperatingMode systemOperatingMode;
    private final PlatformIplSide platformIplSide;
    private final ISeriesFspmOSIplMode iSeriesFspmOSIplMode;
    private final PlatformIplSpeed platformIplSpeed;
    private final PlatformIplSpeedOverride platformIplSpeedOverride;
    /**
     * PhypIplState instances come only from its valueOf, which keeps one per id, so two parameter
     * sets with the same hypervisor state id hold the same object.
     */
    private final PhypIplState phypIplState;
    private final RpaFspmPartitionBootMode rpaFspmPartitionBootMode;
    private final CecLogicalMemoryBlockSize cecLmbSize;

    /**
     * Each argument has its own type, so the compiler rejects a swapped pair; none is checked for
     * null.
     */
    public PlatformIplParameters(SystemOperatingMode inSystemOperatingMode, PlatformIplSide inPlatformIplSide,
                                 ISeriesFspmOSIplMode inISeriesFspmOSIplMode, PlatformIplSpeed inPlatformIplSpeed,
                                 PlatformIplSpeedOverride inPlatformIplSpeedOverride, PhypIplState inPhypIplState,
                                 RpaFspmPartitionBootMode inRpaFspmPartitionBootMode,
                                 CecLogicalMemoryBlockSize inCecLmbSize) {
        systemOperatingMode = inSystemOperatingMode;
        platformIplSide = inPlatformIplSide;
        iSeriesFspmOSIplMode = inISeriesFspmOSIplMode;
        platformIplSpeed = inPlatformIplSpeed;
        platformIplSpeedOverride = inPlatformIplSpeedOverride;
        phypIplState = inPhypIplState;
        rpaFspmPartitionBootMode = inRpaFspmPartitionBootMode;
        cecLmbSize = inCecLmbSize;
    }

    public SystemOperatingMode getSystemOperatingMode() {
        return systemOperatingMode;
    }

    public PlatformIplSide getPlatformIplSide() {
        return platformIplSide;
    }

    public ISeriesFspmOSIplMode getISeriesFspmOSIplMode() {
        return iSeriesFspmOSIplMode;
    }

    public PlatformIplSpeed getPlatformIplSpeed() {
        return platformIplSpeed;
    }

    public PlatformIplSpeedOverride getPlatformIplSpeedOverride() {
        return platformIplSpeedOverride;
    }

    public PhypIplState getPhypIplState() {
        return phypIplState;
    }

    public RpaFspmPartitionBootMode getRpaFspmPartitionBootMode() {
        return rpaFspmPartitionBootMode;
    }

    public CecLogicalMemoryBlockSize getCecLmbSize() {
        return cecLmbSize;
    }

    /**
     * LinkedHashMap keeps entries in insertion order, so the trace lists the settings in field
     * order; a null setting still appears, with a null value.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("systemOperatingMode", systemOperatingMode);
        attrs.put("platformIplSide", platformIplSide);
        attrs.put("iSeriesFspmOSIplMode", iSeriesFspmOSIplMode);
        attrs.put("platformIplSpeed", platformIplSpeed);
        attrs.put("platformIplSpeedOverride", platformIplSpeedOverride);
        attrs.put("phypIplState", phypIplState);
        attrs.put("rpaFspmPartitionBootMode", rpaFspmPartitionBootMode);
        attrs.put("cecLmbSize", cecLmbSize);
        return attrs;
    }
}
