/*
 * Contract for a 32-bit word of supported-adapter flags, read through one boolean getter per flag,
 * a set of adapter types, and the raw int from toInt. Each constant pair below gives a single-bit
 * mask and a bit index counted from the most significant bit.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;
import java.util.Set;

public interface SupportedAdapterTypeBitmask extends TraceAware, Serializable
{
    // Supported adapter type bits
    public static final int ENTERPRISE_SINGLE_HUB_RIO_G_SUPPORTED_BITMASK = 0x40000000;
    /**
     * Index n matches mask 1 << (31 - n): here 1 << 30 is 0x40000000, and at index 7 below 1 << 24
     * is 0x01000000, so the seven masks occupy bits 30 down to 24 and never overlap.
     */
    public static final int ENTERPRISE_SINGLE_HUB_RIO_G_SUPPORTED_BIT_INDEX = 1;
    public static final int SMA3_PLUS_DUAL_HUB_FEDERATION_SUPPORTED_BITMASK = 0x20000000;
    public static final int SMA3_PLUS_DUAL_HUB_FEDERATION_SUPPORTED_BIT_INDEX = 2;
    public static final int GALAXY1_SINGLE_HUB_INFINIBAND_SUPPORTED_BITMASK = 0x10000000;
    public static final int GALAXY1_SINGLE_HUB_INFINIBAND_SUPPORTED_BIT_INDEX = 3;
    public static final int SMA3_PLUS_SINGLE_HUB_FEDERATION_SUPPORTED_BITMASK = 0x08000000;
    public static final int SMA3_PLUS_SINGLE_HUB_FEDERATION_SUPPORTED_BIT_INDEX = 4;
    public static final int GALAXY1_DUAL_HUB_INFINIBAND_SUPPORTED_BITMASK = 0x04000000;
    public static final int GALAXY1_DUAL_HUB_INFINIBAND_SUPPORTED_BIT_INDEX = 5;
    public static final int GALAXY2_SINGLE_HUB_INFINIBAND_SUPPORTED_BITMASK = 0x02000000;
    public static final int GALAXY2_SINGLE_HUB_INFINIBAND_SUPPORTED_BIT_INDEX = 6;
    public static final int GALAXY2_DUAL_HUB_INFINIBAND_SUPPORTED_BITMASK = 0x01000000;
    public static final int GALAXY2_DUAL_HUB_INFINIBAND_SUPPORTED_BIT_INDEX = 7;

    public boolean isEnterpriseSingleHubRioGSupported();
    public boolean isSma3PlusDualHubFederationSupported();
    public boolean isGalaxy1SingleHubInfinibandSupported();
    public boolean isSma3PlusSingleHubFederationSupported();
    public boolean isGalaxy1DualHubInfinibandSupported();
    public boolean isGalaxy2SingleHubInfinibandSupported();
    public boolean isGalaxy2DualHubInfinibandSupported();
    public Set<GXPlusAdapterType> getSupportedAdapterTypes();
    public int toInt();
}
