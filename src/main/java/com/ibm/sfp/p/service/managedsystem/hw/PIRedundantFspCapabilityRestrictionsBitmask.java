package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.hsc.client.PIRedundantFspInfoBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The redundancy capabilities of a managed system as the console reports them: redundant service
 * processors with failover need both hardware and firmware capable of it; enabling redundancy and
 * setting its policies need capable firmware.
 */
public class PIRedundantFspCapabilityRestrictionsBitmask implements RedundantFspCapabilityRestrictionsBitmask {

    private static final long serialVersionUID = 1L;

    private final boolean hardwareCapable;
    private final boolean firmwareCapable;

    private PIRedundantFspCapabilityRestrictionsBitmask(boolean inHardwareCapable, boolean inFirmwareCapable) {
        hardwareCapable = inHardwareCapable;
        firmwareCapable = inFirmwareCapable;
    }

    /**
     * infoBean must not be null, or this throws NullPointerException.
     */
    public static PIRedundantFspCapabilityRestrictionsBitmask valueOf(PIRedundantFspInfoBean infoBean) {
        // Any nonzero value counts as capable, so hardware 2 with firmware 0 means hardware
        // capable only.
        return new PIRedundantFspCapabilityRestrictionsBitmask(infoBean.getHardwareCapable() != 0, infoBean.getFirmwareCapable() != 0);
    }

    public boolean areRedundantFspsAndFailoverSupported() {
        // Failover needs both kinds of capability; hardware alone is not enough.
        return hardwareCapable && firmwareCapable;
    }

    /**
     * This and the policies bit depend only on firmware capability, whatever the hardware reports.
     */
    public boolean isRedundancyEnablementSupported() {
        return firmwareCapable;
    }

    public boolean canSetRedundantFspPoliciesCapabilitiesBit() {
        return firmwareCapable;
    }

    public Map traceObjectAttributes() {
        Map attrs = new LinkedHashMap();
        attrs.put("hardwareCapable", Boolean.valueOf(hardwareCapable));
        attrs.put("firmwareCapable", Boolean.valueOf(firmwareCapable));
        return attrs;
    }

    public String toString() {
        return "RedundantFspCapabilityRestrictionsBitmask" + traceObjectAttributes();
    }
}
