/*
 * Reads the platform IPL parameters from a PICECDataBean once, in the constructor, into final
 * fields that the getters return unchanged. Each parameter goes through value, which keeps only
 * Number values as an Integer, and then through the matching enum's valueOf; a value that is not a
 * Number leaves that field null. Current values other than the IPL side come from current, which
 * prefers a separately reported property and otherwise reuses the next value just read. Both
 * memory block size getters return the single lmbSize field.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PICECDataBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The platform IPL parameters of a managed system, read from the console's description of it.
 * The console keeps the values for the next IPL, and for the current IPL only the IPL side; the
 * other current values are the ones set for the next IPL unless the console reports them
 * separately (properties PLATFORM_CURR_KEYLOCK_POS, ..._FSPM_OS_IPL_MODE, ..._IPL_SPEED,
 * ..._IPL_SPEED_OVERRIDE, ..._HYPERVISOR_IPL_STATE, ..._FSPM_LPAR_BOOT_MODE). The logical memory
 * block size is the one the console reports (LMB_SIZE), else unknown (null).
 */
public class PIGetPlatformIplParametersResponseData implements GetPlatformIplParametersResponseData {

    private static final long serialVersionUID = 1L;

    private final SystemOperatingMode operatingModeNext;
    private final SystemOperatingMode operatingModeCurrent;
    private final PlatformIplSide iplSideNext;
    private final PlatformIplSide iplSideCurrent;
    private final ISeriesFspmOSIplMode osIplModeNext;
    private final ISeriesFspmOSIplMode osIplModeCurrent;
    private final PlatformIplSpeed iplSpeedNext;
    private final PlatformIplSpeed iplSpeedCurrent;
    private final PlatformIplSpeedOverride iplSpeedOverrideNext;
    private final PlatformIplSpeedOverride iplSpeedOverrideCurrent;
    private final PhypIplState phypIplStateNext;
    private final PhypIplState phypIplStateCurrent;
    private final RpaFspmPartitionBootMode bootModeNext;
    private final RpaFspmPartitionBootMode bootModeCurrent;
    private final CecLogicalMemoryBlockSize lmbSize;

    /**
     * A null bean fails at the first call made on it.
     */
    public PIGetPlatformIplParametersResponseData(PICECDataBean bean) {
        // The variable v is reused for each pair. It first holds the next value, and that value is
        // handed to current as the fallback, so each read of a next value must stay directly
        // before its current read.
        Integer v;
        v = value(bean.getPlatformNextKeylockPos());
        operatingModeNext = v != null ? SystemOperatingMode.valueOf(v.intValue()) : null;
        // Example: a next keylock position of 2 with no PLATFORM_CURR_KEYLOCK_POS property gives 2
        // for both fields, while a reported 1 gives 1 for current and keeps 2 for next.
        v = current(bean, "PLATFORM_CURR_KEYLOCK_POS", v);
        operatingModeCurrent = v != null ? SystemOperatingMode.valueOf(v.intValue()) : null;

        v = value(bean.getPlatformNextIplSide());
        iplSideNext = v != null ? PlatformIplSide.valueOf(v.intValue()) : null;
        // The IPL side is the one current value with its own bean getter, so it is read directly
        // rather than through current.
        v = value(bean.getPlatformCurrIplSide());
        iplSideCurrent = v != null ? PlatformIplSide.valueOf(v.intValue()) : null;

        v = value(bean.getPlatformNextFspmOsIplMode());
        osIplModeNext = v != null ? ISeriesFspmOSIplMode.valueOf(v.intValue()) : null;
        v = current(bean, "PLATFORM_CURR_FSPM_OS_IPL_MODE", v);
        osIplModeCurrent = v != null ? ISeriesFspmOSIplMode.valueOf(v.intValue()) : null;

        v = value(bean.getPlatformNextIplSpeed());
        iplSpeedNext = v != null ? PlatformIplSpeed.valueOf(v.intValue()) : null;
        v = current(bean, "PLATFORM_CURR_IPL_SPEED", v);
        iplSpeedCurrent = v != null ? PlatformIplSpeed.valueOf(v.intValue()) : null;

        v = value(bean.getPlatformNextIplSpeedOverride());
        iplSpeedOverrideNext = v != null ? PlatformIplSpeedOverride.valueOf(v.intValue()) : null;
        v = current(bean, "PLATFORM_CURR_IPL_SPEED_OVERRIDE", v);
        iplSpeedOverrideCurrent = v != null ? PlatformIplSpeedOverride.valueOf(v.intValue()) : null;

        v = value(bean.getPlatformNextHypervisorIplState());
        phypIplStateNext = v != null ? PhypIplState.valueOf(v.intValue()) : null;
        v = current(bean, "PLATFORM_CURR_HYPERVISOR_IPL_STATE", v);
        phypIplStateCurrent = v != null ? PhypIplState.valueOf(v.intValue()) : null;

        v = value(bean.getPlatformNextFspmLparBootMode());
        bootModeNext = v != null ? RpaFspmPartitionBootMode.valueOf(v.intValue()) : null;
        v = current(bean, "PLATFORM_CURR_FSPM_LPAR_BOOT_MODE", v);
        bootModeCurrent = v != null ? RpaFspmPartitionBootMode.valueOf(v.intValue()) : null;

        // LMB_SIZE is read only as a generic property; when it is absent or not a Number, lmbSize
        // stays null for both current and next.
        v = value(bean.getProperty("LMB_SIZE"));
        lmbSize = v != null ? CecLogicalMemoryBlockSize.valueOf(v.intValue()) : null;
    }

    /**
     * Returns null for null and for any non-Number, and converts other numbers through intValue,
     * so a Double 3.7 becomes 3.
     */
    private static Integer value(Object number) {
        return number instanceof Number ? Integer.valueOf(((Number) number).intValue()) : null;
    }

    /**
     * Returns the property under key when it is a Number, else next; a reported value is used even
     * when it equals next.
     */
    private static Integer current(PICECDataBean bean, String key, Integer next) {
        Integer reported = value(bean.getProperty(key));
        return reported != null ? reported : next;
    }

    public SystemOperatingMode getSystemOperatingModeCurrentPowerOn() {
        return operatingModeCurrent;
    }

    public SystemOperatingMode getSystemOperatingModeNextPowerOn() {
        return operatingModeNext;
    }

    public PlatformIplSide getPlatformIplSideCurrentIpl() {
        return iplSideCurrent;
    }

    public PlatformIplSide getPlatformIplSideNextIpl() {
        return iplSideNext;
    }

    public ISeriesFspmOSIplMode getISeriesFspmOSIplModeCurrentPowerOn() {
        return osIplModeCurrent;
    }

    public ISeriesFspmOSIplMode getISeriesFspmOSIplModeNextPowerOn() {
        return osIplModeNext;
    }

    public PlatformIplSpeed getPlatformIplSpeedCurrentIpl() {
        return iplSpeedCurrent;
    }

    public PlatformIplSpeed getPlatformIplSpeedNextIpl() {
        return iplSpeedNext;
    }

    public PlatformIplSpeedOverride getPlatformIplSpeedOverrideCurrentIpl() {
        return iplSpeedOverrideCurrent;
    }

    public PlatformIplSpeedOverride getPlatformIplSpeedOverrideNextIpl() {
        return iplSpeedOverrideNext;
    }

    public PhypIplState getPhypIplStateCurrentIpl() {
        return phypIplStateCurrent;
    }

    public PhypIplState getPhypIplStateNextIpl() {
        return phypIplStateNext;
    }

    public RpaFspmPartitionBootMode getRpaFspmPartitionBootModeCurrentIpl() {
        return bootModeCurrent;
    }

    public RpaFspmPartitionBootMode getRpaFspmPartitionBootModeNextIpl() {
        return bootModeNext;
    }

    /**
     * Both memory block size getters return the same lmbSize, since only one size is read.
     */
    public CecLogicalMemoryBlockSize getCecLogicalMemoryBlockSizeCurrentIpl() {
        return lmbSize;
    }

    public CecLogicalMemoryBlockSize getCecLogicalMemoryBlockSizeNextIpl() {
        return lmbSize;
    }

    /**
     * Lists the next values, the current IPL side and the block size, kept in insertion order by
     * the LinkedHashMap.
     */
    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("operatingModeNext", operatingModeNext);
        attrs.put("iplSideCurrent", iplSideCurrent);
        attrs.put("iplSideNext", iplSideNext);
        attrs.put("osIplModeNext", osIplModeNext);
        attrs.put("iplSpeedNext", iplSpeedNext);
        attrs.put("iplSpeedOverrideNext", iplSpeedOverrideNext);
        attrs.put("phypIplStateNext", phypIplStateNext);
        attrs.put("bootModeNext", bootModeNext);
        attrs.put("lmbSize", lmbSize);
        return attrs;
    }

    public String toString() {
        return getClass().getSimpleName() + traceObjectAttributes();
    }
}
