// Stand-in for the console host: a list of platform event log ids.
package com.ibm.hmc.propertybean.sys;

import java.util.ArrayList;
import java.util.List;

import org.snia.wbem.cim.UnsignedInt32;

public class PlatformEventLogBean {
    private final List ids = new ArrayList();

    public void add(UnsignedInt32 id) {
        ids.add(id);
    }

    public int getEventSize() {
        return ids.size();
    }

    public UnsignedInt32 getEntryLogId(int i) {
        return (UnsignedInt32) ids.get(i);
    }
}
