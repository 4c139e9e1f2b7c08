/*
 * Collects the firmware display data of one target: the setters fill in its name, MTMS, repository
 * and flags, and each addSysInfoEcData call appends one stream entry. Entries keep the order they
 * were added, so getSysInfoEcData reads them by that position, getCount gives how many there are,
 * and getAllSysInfoEcData returns them as a separate list.
 */
package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.managed.ObjectId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The internal code (firmware) information of one target for the system information panel: its
 * name and MTMS, the repository, whether updates are possible and why not, and one SysInfoEcData
 * per EC stream.
 */
public class SysInfoEcInternalCodeData implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private final ObjectId objectId;
    private boolean hasDeferredFixes = false;
    private String targetName = null;
    private String targetMTMS = null;
    private String repositoryLocation = null;
    private boolean hideColumns = false;
    private boolean ecValid = false;
    private boolean updateDisabled = false;
    /**
     * Stays null until setUpdateStatus is called, like the other String fields.
     */
    private String updateStatus = null;
    private String disableReason = null;
    /**
     * Final, so the list object is never replaced and only grows through addSysInfoEcData.
     */
    private final List ecData = new ArrayList();

    public SysInfoEcInternalCodeData(ObjectId objectId)
    {
        this.objectId = objectId;
    }

    public String getTargetName()
    {
        return targetName;
    }

    public void setTargetName(String targetName)
    {
        this.targetName = targetName;
    }

    public String getTargetMTMS()
    {
        return targetMTMS;
    }

    public void setTargetMTMS(String targetMTMS)
    {
        this.targetMTMS = targetMTMS;
    }

    public String getRepositoryLocation()
    {
        return repositoryLocation;
    }

    public void setRepositoryLocation(String repositoryLocation)
    {
        this.repositoryLocation = repositoryLocation;
    }

    public boolean isHideColumns()
    {
        return hideColumns;
    }

    public void setHideColumns(boolean hideColumns)
    {
        this.hideColumns = hideColumns;
    }

    public boolean isEcValid()
    {
        return ecValid;
    }

    public void setEcValid(boolean ecValid)
    {
        this.ecValid = ecValid;
    }

    public void setHasDeferredFixes(boolean hasDeferredFixes)
    {
        this.hasDeferredFixes = hasDeferredFixes;
    }

    public boolean isUpdateDisabled()
    {
        return updateDisabled;
    }

    public void setUpdateDisabled(boolean updateDisabled)
    {
        this.updateDisabled = updateDisabled;
    }

    public String getUpdateStatus()
    {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus)
    {
        this.updateStatus = updateStatus;
    }

    public String getDisableReason()
    {
        return disableReason;
    }

    public void setDisableReason(String disableReason)
    {
        this.disableReason = disableReason;
    }

    public void addSysInfoEcData(SysInfoEcData data)
    {
        // Nothing is checked here, so null or repeated entries are stored as given and counted by
        // getCount.
        ecData.add(data);
    }

    public SysInfoEcData getSysInfoEcData(int index)
    {
        // The index runs from 0 to getCount() - 1; any other value makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return (SysInfoEcData) ecData.get(index);
    }

    public List getAllSysInfoEcData()
    {
        // Adding to or removing from the returned copy leaves this object's list unchanged, but
        // the entries in it are the same objects.
        return new ArrayList(ecData);
    }

    /** The number of EC streams. */
    public int getCount()
    {
        return ecData.size();
    }
}
