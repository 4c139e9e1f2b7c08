/*
 * Carries the webID map between RegistrationPersistable and the persistence framework, with a
 * version field that starts at 0.
 */
package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.HashMap;
import java.util.Map;

class RegistrationPersistentData implements PersistentData
{

    Map webID = new HashMap();
    int version = 0;
    
    private static final long serialVersionUID = -780145814442949561L;
}
