package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The data of the service processor's answer to the "query platform service action support"
 * command: which versions of the configuration commands the firmware offers.
 */
public interface QueryPlatformServiceActionSupportResponseData extends TraceAware, Serializable {

    /**
     * Whether the firmware takes version 2 of get node configuration. Version 3 has its own flag
     * below.
     */
    boolean isGetNodeConfigV2Supported();

    boolean isGetNodeConfigV3Supported();

    /**
     * The same for version 2 of the get GX plus configuration command.
     */
    boolean isGetGXPlusConfigV2Supported();

    /** Whether the platform can add a device of this kind while the system runs. */
    boolean getConcAddFruSupport(DeviceSupportRole device);

    /** Whether the platform can repair a device of this kind concurrently. */
    boolean getConcRepairFruSupport(DeviceSupportRole device);

    /** Whether the platform can repair a device of this kind with the device's power on. */
    boolean getConcHotRepairFruSupport(DeviceSupportRole device);
}
