package com.ibm.sfp.p.service.managedsystem.hw.info.eclipz.ml;

import com.ibm.sfp.p.service.managedsystem.hw.FspInfoRecord;
import com.ibm.sfp.p.service.managedsystem.hw.FspNetworkInfoRecord;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.LocationCodeStructure;

import java.util.Map;

/**
 * A redundant service processor of a drawer: its location, the drawer it sits in, and its role,
 * firmware level and network records from the service processor's redundancy record.
 */
public class PIMLRedundantFspLocationInfo extends PIMLFspLocationInfo implements MLRedundantFspLocationInfo
{
    /**
     * The role, firmware level and network getters all delegate to this record, so it has to be
     * given for them to be used.
     */
    private final FspInfoRecord fspInfoRecord;

    /**
     * Argument order differs from the superclass constructor: location code first, parent last.
     */
    public PIMLRedundantFspLocationInfo(LocationCodeStructure locCodeStruct, FspInfoRecord fspInfoRecord,
        PIMLCecNodeLocationInfo parent)
    {
        super(parent, locCodeStruct);
        this.fspInfoRecord = fspInfoRecord;
    }

    public FspRole getFspRole()
    {
        return fspInfoRecord.getFspRole();
    }

    public String getDevelopmentFirmwareLevel()
    {
        return fspInfoRecord.getDevelopmentFirmwareLevel();
    }

    public FspNetworkInfoRecord[] getFspNetworkInfoRecords()
    {
        return fspInfoRecord.getFspNetworkInfoRecords();
    }

    public Map traceObjectAttributes()
    {
        Map attrs = super.traceObjectAttributes();
        attrs.put("fspInfoRecord", fspInfoRecord);
        return attrs;
    }
}
