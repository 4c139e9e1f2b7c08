package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.HashMap;

/**
 * This class specifies what should be saved in persistent storage 
 */

public class SWDeltaPersistable implements Persistable, ESATrace
{

	// fields that get persisted
    HashMap deltaPartitions = new HashMap ();
    int version;	// used by upgrade code to 
    				// facilitate future upgrades (if necessary)

    public SWDeltaPersistable ()
    {
    }

    public SWDeltaPersistable (
        PersistentData persistentData)
    {
        // The cast throws ClassCastException if the framework hands back any other PersistentData
        // type.
        SWDeltaPersistentData pData = (SWDeltaPersistentData) persistentData;

        // The map is shared, not copied, so changes through this object show up in the restored
        // data.
        this.deltaPartitions = pData.deltaPartitions;
        this.version = pData.version;
    }

    public SWDeltaPersistable(PersistentData data, String persistKey) {
        deltaPartitions = ((SWDeltaPersistentData) data).deltaPartitions;
    	version = ((SWDeltaPersistentData) data).version;
	}

    public PersistentData getPersistentData ()
    {
        SWDeltaPersistentData result = new SWDeltaPersistentData ();
        // Shares the live map with the returned data rather than a copy.
        result.deltaPartitions = this.deltaPartitions;
        result.version = this.version;
    

        return result;
    }

    /**
     * Always true, so this data is always treated as upgrade data.
     */
    public boolean isUpgradeData ()
    {
        return true;
    }
    
}
