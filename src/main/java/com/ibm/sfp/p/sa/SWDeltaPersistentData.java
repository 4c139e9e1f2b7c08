package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.HashMap;

/**
 *	This class contains a HASH containing persistent data:
 */
class SWDeltaPersistentData
    implements PersistentData
{
private static final long serialVersionUID = 0L;

    /**
     * Starts empty so a freshly created record never carries a null map.
     */
    HashMap<?, ?> deltaPartitions = new HashMap<> ();
    /**
     * A new record starts at 350, while the persistable's own field defaults to 0.
     */
    int version = 350;	// Version data
    
    SWDeltaPersistentData()
    {
        super();
    }
}
