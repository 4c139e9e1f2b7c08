/*
 * Wraps the map of disabled partitions and a version number for the framework's persistence.
 * getPersistentData puts both fields into a SWPartitionsPersistentData, and the two data-taking
 * constructors read them back, so the same map reference passes between the two objects.
 * SWPartitionsPanelBean looks up keys of the form type-model_serial_lparID in this map to mark
 * partitions disabled.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.HashMap;

/**
 * This class specifies what should be saved in persistent storage 
 */

public class SWPartitionsPersistable implements Persistable
{
	private static final String CLASS_NAME = "[SWPartitionsPersistable] ";

	// fields that get persisted
    HashMap disabledPartitions = new HashMap ();
    int version;	// used by upgrade code to 
    				// facilitate future upgrades (if necessary)
    
    private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";

    public SWPartitionsPersistable ()
    {
    }

    public SWPartitionsPersistable (
        PersistentData persistentData)
    {
        // The argument must be a SWPartitionsPersistentData; any other PersistentData makes this
        // cast throw ClassCastException.
        SWPartitionsPersistentData pData = (SWPartitionsPersistentData) persistentData;

        this.disabledPartitions = pData.disabledPartitions;
        this.version = pData.version;
    }

    public SWPartitionsPersistable(PersistentData data, String persistKey) {
        disabledPartitions = ((SWPartitionsPersistentData) data).disabledPartitions;
    	version = ((SWPartitionsPersistentData) data).version;
	}

	public PersistentData getPersistentData ()
    {
        SWPartitionsPersistentData result = new SWPartitionsPersistentData ();
        result.disabledPartitions = this.disabledPartitions;
        result.version = this.version;
    

        return result;
    }

    public boolean isUpgradeData ()
    {
        return true;
    }
    
}
