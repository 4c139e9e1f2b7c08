package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.util.Trace;

/**
 * The change management state of all targets of an update together. Managed system and power
 * updates: whether any target has some, whether any such target is selected, and the concurrency
 * of the selected ones (2 all concurrent, 3 all disruptive, 4 some of each, 1 none), with the
 * status found when the state was combined and the install type proposed from it. I/O updates:
 * the highest I/O impact of the targets' adapters (IoImpact.SUMMARY_...).
 */
public class PICombinedChangeMgmtInfo implements PIUpdateDefines
{
    private boolean cecPowerUpdates = false;
    private boolean cecPowerTargetSelected = false;
    /**
     * Stays 1 (none) until combineCecPowerInfo runs.
     */
    private int cecPowerConcurrencyStatus = 1;
    private int cecPowerInitConcurStatus = 1;
    private int ioStatus = IoImpact.SUMMARY_NO_IO_CODE_AVAILABLE;

    /** Combine the managed system and power state of the targets. */
    public void combineCecPowerInfo(PIMOChangeMgmtInfo[] infos, int mode)
    {
        // Reset so that a second combine reflects only the infos given now.
        cecPowerUpdates = false;
        cecPowerTargetSelected = false;
        for (int i = 0; i < infos.length; i++)
        {
            if (infos[i].hasUpdates())
            {
                cecPowerUpdates = true;
                // Selection counts only for targets that have updates.
                cecPowerTargetSelected |= infos[i].isSelectedForCecPower();
            }
        }
        // Worked out twice. Once over the selected targets only, and once over every target with
        // updates. The default install type uses the second, so deselecting a target does not
        // change it.
        cecPowerConcurrencyStatus = concurrency(infos, true);
        cecPowerInitConcurStatus = concurrency(infos, false);
    }

    private static int concurrency(PIMOChangeMgmtInfo[] infos, boolean selectedOnly)
    {
        boolean concurrent = false;
        boolean disruptive = false;
        for (int i = 0; i < infos.length; i++)
        {
            if (!infos[i].hasUpdates() || (selectedOnly && !infos[i].isSelectedForCecPower()))
            {
                continue;
            }
            int s = infos[i].getStatus();
            concurrent |= (s == 2 || s == 4);
            // Status 4 counts as both. Status 5, concurrent updating disabled, counts as
            // disruptive.
            disruptive |= (s == 3 || s == 4 || s == 5);
        }
        // Statuses 2 and 5 give 4, and only 2s give 2. An empty array, or no target with updates,
        // gives 1.
        return (concurrent && disruptive) ? 4 : concurrent ? 2 : disruptive ? 3 : 1;
    }

    /** Combine the I/O impact of the targets' owners. */
    public void combineIoInfo(PIMOChangeMgmtInfo[] infos, PIUpdatesOwner[] owners)
    {
        // Reset to the lowest summary. The highest summary of any owner wins, and null owners or
        // impacts are skipped.
        ioStatus = IoImpact.SUMMARY_NO_IO_CODE_AVAILABLE;
        for (int i = 0; owners != null && i < owners.length; i++)
        {
            IoImpact impact = (owners[i] == null) ? null : owners[i].getIoImpact();
            if (impact != null)
            {
                ioStatus = Math.max(ioStatus, impact.getIoImpactSummary());
            }
        }
        Trace.trace("XUPDCCMF", "combined I/O status " + ioStatus);
    }

    /**
     * Reads the infos as they are now, not the state kept by combineCecPowerInfo, so selection
     * changes made since are seen.
     */
    public boolean isAnyCecPowerUpdateSelected(PIMOChangeMgmtInfo[] infos)
    {
        for (int i = 0; i < infos.length; i++)
        {
            if (infos[i].hasUpdates() && infos[i].isSelectedForCecPower())
            {
                return true;
            }
        }
        return false;
    }

    public boolean isCecPowerUpdates()
    {
        return cecPowerUpdates;
    }

    public boolean isCecPowerTargetSelected()
    {
        return cecPowerTargetSelected;
    }

    public int getCecPowerConcurrencyStatus()
    {
        return cecPowerConcurrencyStatus;
    }

    public int getCecPowerInitConcurStatus()
    {
        return cecPowerInitConcurStatus;
    }

    /** Concurrent when every target with updates allows it, else disruptive. */
    public int getCecPowerDefaultInstallType()
    {
        // Only 2 proposes concurrent. Statuses 4, 3 and 1 all propose disruptive.
        return (cecPowerInitConcurStatus == 2) ? ACTIVATION_TYPE_CONCURRENT : ACTIVATION_TYPE_CEC_DISRUPTIVE;
    }

    public boolean isIoUpdates()
    {
        return ioStatus > IoImpact.SUMMARY_NO_IO_CODE_AVAILABLE;
    }

    public int getIoStatus()
    {
        return ioStatus;
    }

    public boolean isAnyIoUpdateSelected()
    {
        // Any summary at or above SUMMARY_ALL_IO_CODE_CONCURRENT counts as selected.
        return ioStatus >= IoImpact.SUMMARY_ALL_IO_CODE_CONCURRENT;
    }
}
