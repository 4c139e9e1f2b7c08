package com.ibm.sfp.p.service.cec.fru;

import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplParameters;

import java.io.Serializable;

/**
 * The state of the managed system when a service action began: its power state and its IPL
 * parameters. An abnormal termination of the action puts the system back to this state.
 */
public class InitialSystemState implements Serializable
{
    static final long serialVersionUID = 1L;

    /**
     * Both fields are serialized with this object, so their types must be Serializable too or
     * writing it fails. The references are stored as passed, not copied.
     */
    private final CurrentCecPowerState cecPowerState;
    private final PlatformIplParameters platformIplParameters;

    public InitialSystemState(CurrentCecPowerState cecPowerState, PlatformIplParameters platformIplParameters)
    {
        this.cecPowerState = cecPowerState;
        this.platformIplParameters = platformIplParameters;
    }

    public CurrentCecPowerState getCecPowerState()
    {
        return cecPowerState;
    }

    public PlatformIplParameters getPlatformIplParameters()
    {
        return platformIplParameters;
    }

    public String toString()
    {
        // A null field prints as "null". The subclass appends its part of the text after this one.
        return "power state " + cecPowerState + ", IPL parameters " + platformIplParameters;
    }
}
