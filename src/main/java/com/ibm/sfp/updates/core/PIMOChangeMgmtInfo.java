package com.ibm.sfp.updates.core;

import com.ibm.hwmca.base.updates.UCConcurrencyInfo;
import com.ibm.hwmca.fw.managed.ManagedObject;

/**
 * The change management state of one update target (a managed system or frame) for one
 * operation mode: the concurrency of each of its components and the combined status (0 no update
 * support, 1 nothing applicable, 2 all concurrent, 3 all disruptive, 4 some of each, 5 disruptive
 * because concurrent updating is disabled), whether it is powered off and whether the user keeps it
 * selected for the managed system and power update.
 */
public class PIMOChangeMgmtInfo
{
    private ManagedObject updateTarget = null;
    private int mode = 0;
    private String name = null;
    /**
     * 0 (no update support) until set, so hasUpdates is false.
     */
    private int status = 0;
    /**
     * Empty until set, but the setter stores what it is given, including null, without a copy.
     */
    private UCConcurrencyInfo[] concurrencyInfo = new UCConcurrencyInfo[0];
    private boolean noPowerState = false;
    /**
     * Selected by default: a target counts in the managed system and power update until it is
     * deselected.
     */
    private boolean selectedForCecPower = true;

    public ManagedObject getUpdateTarget()
    {
        return updateTarget;
    }

    public void setUpdateTarget(ManagedObject updateTarget)
    {
        this.updateTarget = updateTarget;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setConcurrencyInfo(UCConcurrencyInfo[] concurrencyInfo)
    {
        this.concurrencyInfo = concurrencyInfo;
    }

    public void setIsNoPowerState(boolean noPowerState)
    {
        this.noPowerState = noPowerState;
    }

    public boolean isSelectedForCecPower()
    {
        return selectedForCecPower;
    }

    public void setSelectedForCecPower(boolean selectedForCecPower)
    {
        this.selectedForCecPower = selectedForCecPower;
    }

    /** True when the target has updates to make (status 2 to 5). */
    boolean hasUpdates()
    {
        // Statuses 0 and 1 have nothing to update. Any other value outside 2 to 5 also counts as
        // none.
        return status >= 2 && status <= 5;
    }
}
