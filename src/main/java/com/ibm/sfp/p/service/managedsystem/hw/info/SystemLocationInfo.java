package com.ibm.sfp.p.service.managedsystem.hw.info;

import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplParameters;

/**
 * The system-wide part of the location information of a managed system: its name, its power
 * state and its IPL parameters when the information was last read.
 */
public interface SystemLocationInfo
{
    /**
     * @return the name the user gave the managed system
     */
    String getUserDefinedName();

    /**
     * This and the IPL parameters hold what the manager last read; call refresh() to read them
     * again.
     */
    CurrentCecPowerState getCurrentCecPowerState();

    PlatformIplParameters getPlatformIplParameters();
}
