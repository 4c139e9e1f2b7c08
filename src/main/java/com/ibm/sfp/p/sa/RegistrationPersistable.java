/*
 * Wraps the webID map so the persistence framework can save and restore it: getPersistentData
 * hands the map to a new RegistrationPersistentData, and either data constructor takes it back
 * from one.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.HashMap;
import java.util.Map;

public class RegistrationPersistable implements Persistable
{
    public Map webID = new HashMap();

    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
 
    public RegistrationPersistable()
    {
        ;
    }
    
    public RegistrationPersistable(PersistentData persistentData)
    {
       RegistrationPersistentData pData = (RegistrationPersistentData)persistentData;
       // The map is assigned, not copied, so this object and the data object share one map;
       // passing any other PersistentData type fails the cast with a ClassCastException.
       this.webID = pData.webID;
    }

    public RegistrationPersistable(PersistentData data, String persistKey) {
        RegistrationPersistentData pData = (RegistrationPersistentData)data;
        this.webID = pData.webID;
    }

    public PersistentData getPersistentData()
    {
        RegistrationPersistentData result = new RegistrationPersistentData();
        result.webID = this.webID;
        return result;
    }
    

    public boolean isUpgradeData() {
        return true;
    }
}
