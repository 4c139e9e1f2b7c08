package com.ibm.sfp.p.service.cec.fru;

import com.ibm.sfp.p.service.managedsystem.hw.CurrentCecPowerState;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.PlatformIplParameters;

/**
 * The initial state of a concurrent maintenance action: the system's state and the type of the
 * part serviced while the system runs.
 */
public class InitialSystemCMState extends InitialSystemState
{
    static final long serialVersionUID = 1L;

    /**
     * May be null. toString then ends with "concurrent maintenance of null".
     */
    private final FruType fruType;

    public InitialSystemCMState(CurrentCecPowerState cecPowerState, PlatformIplParameters platformIplParameters,
                                FruType fruType)
    {
        super(cecPowerState, platformIplParameters);
        this.fruType = fruType;
    }

    public FruType getFruType()
    {
        return fruType;
    }

    public String toString()
    {
        // For example: "power state S, IPL parameters P, concurrent maintenance of F".
        return super.toString() + ", concurrent maintenance of " + fruType;
    }
}
