/*
 * Declares read access to the IPL settings parsed from the answer, each as a pair of getters: one
 * for the value in effect for the current power-on or IPL and one for the value set for the next.
 * Implementations are both serializable and traceable, so a parsed answer can be stored or written
 * to the trace as a whole.
 */
package com.ibm.sfp.p.service.managedsystem.hw;

import com.ibm.sfp.p.service.TraceAware;

import java.io.Serializable;

/**
 * The IPL settings a service processor reported: those of the current IPL and those set for
 * the next one.
 */
public interface GetPlatformIplParametersResponseData extends TraceAware, Serializable {

    SystemOperatingMode getSystemOperatingModeCurrentPowerOn();

    SystemOperatingMode getSystemOperatingModeNextPowerOn();

    PlatformIplSide getPlatformIplSideCurrentIpl();

    PlatformIplSide getPlatformIplSideNextIpl();

    ISeriesFspmOSIplMode getISeriesFspmOSIplModeCurrentPowerOn();

    ISeriesFspmOSIplMode getISeriesFspmOSIplModeNextPowerOn();

    PlatformIplSpeed getPlatformIplSpeedCurrentIpl();

    PlatformIplSpeed getPlatformIplSpeedNextIpl();

    PlatformIplSpeedOverride getPlatformIplSpeedOverrideCurrentIpl();

    PlatformIplSpeedOverride getPlatformIplSpeedOverrideNextIpl();

    PhypIplState getPhypIplStateCurrentIpl();

    PhypIplState getPhypIplStateNextIpl();

    RpaFspmPartitionBootMode getRpaFspmPartitionBootModeCurrentIpl();

    RpaFspmPartitionBootMode getRpaFspmPartitionBootModeNextIpl();

    CecLogicalMemoryBlockSize getCecLogicalMemoryBlockSizeCurrentIpl();

    CecLogicalMemoryBlockSize getCecLogicalMemoryBlockSizeNextIpl();
}
