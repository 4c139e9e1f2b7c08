package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.HashMap;

/**
 *	This class contains a HASH containing persistent data:
 */
class SWPartitionsPersistentData
    implements PersistentData
{
private static final long serialVersionUID = 0L;

    /**
     * Starts empty so a new record always has a map to look up.
     */
    HashMap disabledPartitions = new HashMap ();
    /**
     * New records start at version 0.
     */
    int version = 0;	// Version data
    
    SWPartitionsPersistentData()
    {
        super();
    }
}
